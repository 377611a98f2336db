/*
 * Google sign-in stand-in (no sign-in service is rebuilt here): a token for an account of type
 * com.google that is on the device, made from the account's name and the audience asked for.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * Needs no network and allows the main thread here, unlike GoogleAuthUtil, which throws
     * IllegalStateException there.
     */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        if (!Arrays.asList(AccountManager.get(context).getAccountsByType("com.google")).contains(account)) {
            throw new GoogleAuthException("No such account on this device: " + account.name);
        }
        byte[] claims = (scope + "|" + account.name).getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(claims, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
