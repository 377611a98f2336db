/*
 * Sign-in screen options carried between screens as a Bundle. toBundle writes each non-null public
 * field as a Serializable under its field name. fromBundle reflects over the same public fields to
 * read them back. A null field therefore never appears in the bundle, and an absent key leaves the
 * field null.
 */
package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Which sign-in options the screens show, and their texts; each public field travels in the
 * screens' argument bundle under its own name, and stays null when not set.
 */
public final class AuthOptions {
    public Integer appLogo;
    public Boolean usernamePasswordLoginEnabled;
    public Boolean emailAsUsername;
    public String loginButtonText;
    public String signupButtonText;
    public String loginHelpText;
    public Boolean facebookLoginEnabled;
    public String facebookLoginButtonText;
    public Boolean twitterLoginEnabled;
    public String twitterLoginButtonText;
    public Boolean googleLoginEnabled;
    public String googleLoginButtonText;
    public Integer minPasswordLength;
    public String createAccountButtonText;

    /**
     * A null bundle gives options with every field null, and the context is never read. A stored
     * value of the wrong type makes Field.set throw IllegalArgumentException.
     */
    public static AuthOptions fromBundle(Bundle bundle, Context context) {
        AuthOptions options = new AuthOptions();
        try {
            for (Field field : AuthOptions.class.getFields()) {
                if (bundle != null && bundle.containsKey(field.getName())) {
                    field.set(options, bundle.get(field.getName()));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return options;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        try {
            for (Field field : AuthOptions.class.getFields()) {
                if (field.get(this) != null) {
                    // Integer, Boolean and String all implement Serializable, so the cast holds
                    // for every field declared here.
                    bundle.putSerializable(field.getName(), (Serializable) field.get(this));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return bundle;
    }

    public boolean isEmailAsUsername() {
        // Null counts as off.
        return emailAsUsername != null && emailAsUsername;
    }

    public void setFacebookLoginEnabled(boolean enabled) {
        facebookLoginEnabled = enabled;
    }

    public void setTwitterLoginEnabled(boolean enabled) {
        twitterLoginEnabled = enabled;
    }
}
