/*
 * Implemented by AuthActivity, which answers by finishing with RESULT_OK.
 */
package com.wellaren.activity.auth;

/**
 * The host of a sign-in screen, told when the user has signed in.
 */
public interface OnLoginSuccessListener {
    void onLoginSuccess();
}
