/*
 * Base for the sign-in hosts. It lays out a container and a progress view, and swaps sign-in
 * screens into the container. Through OnLoadingListener it shows and hides the progress view while
 * the screens work. When OnLoginSuccessListener.onLoginSuccess is called, it finishes with
 * RESULT_OK for the activity that started it.
 */
package com.wellaren.activity.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.wellaren.activity.BaseActivity;
import com.reverse.phone.number.lookup.verify.R;

/**
 * The host of the sign-in screens: shows them over a progress indicator, and returns RESULT_OK
 * once the user has signed in.
 */
public abstract class AuthActivity extends BaseActivity implements OnLoadingListener, OnLoginSuccessListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold R.id.auth_container for showScreen and R.id.progress for the
        // loading calls.
        setContentView(R.layout.auth_activity);
    }

    /** Shows the screen; with back, the back button returns to the one before. */
    protected void showScreen(Fragment fragment, boolean back) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.auth_container, fragment);
        if (back) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onLoadingStart() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFinish() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void onLoginSuccess() {
        // The result is set before finish so that the caller's onActivityResult sees RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
