/*
 * Implemented by AuthActivity, which shows its progress view on start and hides it on finish.
 */
package com.wellaren.activity.auth;

/**
 * The host of a sign-in screen, which shows that work is under way.
 */
public interface OnLoadingListener {
    void onLoadingStart();

    void onLoadingFinish();
}
