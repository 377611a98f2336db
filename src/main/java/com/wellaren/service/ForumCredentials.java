/*
 * Keeps the sign-in name and secret for each module in the private "forum_credentials" preferences
 * file, keyed by module id.
 */
package com.wellaren.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModule;

/**
 * The name and secret the user signs in to each forum module with, kept in shared preferences.
 */
public final class ForumCredentials {
    private final SharedPreferences preferences;

    public ForumCredentials(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getSignInName(ForumModule module) {
        // Keys carry the module id, so module 42 uses SIGN_IN_NAME_42. Returns null when nothing
        // is stored.
        return preferences.getString("SIGN_IN_NAME_" + module.id, null);
    }

    public String getSignInSecret(ForumModule module) {
        return preferences.getString("SIGN_IN_SECRET_" + module.id, null);
    }

    public void setSignInName(ForumModule module, String name) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putString("SIGN_IN_NAME_" + module.id, name).apply();
    }

    public void setSignInSecret(ForumModule module, String secret) {
        preferences.edit().putString("SIGN_IN_SECRET_" + module.id, secret).apply();
    }
}
