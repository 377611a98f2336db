/*
 * Sign-up host that opens straight on the sign-up screen, with an empty options bundle so that
 * every AuthOptions field reads as null.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.auth.AuthSignupFragment;

public final class ForumSignUpActivity extends AuthActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showScreen(AuthSignupFragment.newInstance(new Bundle(), null, null), false);
        }
    }
}
