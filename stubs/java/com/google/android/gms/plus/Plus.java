/*
 * Google sign-in stand-in (no sign-in service is rebuilt here): the person and account name come
 * from the device account the client is connected to; there are no other visible people.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_PROFILE = "profile";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    private Plus() {
    }

    public static final class PeopleApi {
        private PeopleApi() {
        }

        /**
         * Ignores pageToken and returns no people.
         */
        public static PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult(new Result() {
            });
        }

        public static Person getCurrentPerson(GoogleApiClient client) {
            String name = AccountApi.getAccountName(client);
            // Named after the account name before @, not the Google profile.
            return name == null ? null : new Person(name.split("@")[0]);
        }
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        public static String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? client.getAccount().name : null;
        }
    }
}
