/*
 * Google sign-in stand-in (no sign-in service is rebuilt here). connect() looks for an account of
 * type com.google on the device (Android's AccountManager): with one, the client is connected to it
 * and onConnected follows; with none, onConnectionFailed gets a result whose resolution opens the
 * system's add-account screen. Callbacks arrive on the main thread; disconnect() ends the connection.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        /**
         * Never called by this stub; the library calls it when its service connection is lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** The stand-in serves every API and scope it is asked for. */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private Account account;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                Account[] accounts = AccountManager.get(builder.context).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    account = accounts[0];
                    for (ConnectionCallbacks callback : builder.callbacks) {
                        callback.onConnected(null);
                    }
                } else {
                    Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
                            .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
                    ConnectionResult result = new ConnectionResult(
                            PendingIntent.getActivity(builder.context, 0, addAccount, PendingIntent.FLAG_IMMUTABLE));
                    for (OnConnectionFailedListener listener : builder.failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void reconnect() {
        account = null;
        connect();
    }

    /** Ends the connection; a connection still under way reports nothing. */
    public void disconnect() {
        connecting = false;
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    /** The device account this client is connected to, or null. */
    public Account getAccount() {
        return account;
    }
}
