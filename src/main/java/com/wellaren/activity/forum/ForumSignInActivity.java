/*
 * Sign-in host for one forum module. It opens on the login screen and moves to sign-up or login
 * help on request. It signs in through ForumManager.signInAndRemember on a background task, then
 * finishes with RESULT_OK on success or toasts the server's message on failure. Every activity
 * result is reposted on the event bus for the screen that waits on it.
 */
package com.wellaren.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.auth.AuthLoginFragment;
import com.wellaren.auth.AuthLoginHelpFragment;
import com.wellaren.auth.AuthSignupFragment;
import com.wellaren.model.ResultEvent;
import com.wellaren.service.result.ServiceResult;
import com.wellaren.task.BaseAsyncTask;

import de.greenrobot.event.EventBus;

/**
 * Signs in to the forum module ARG_MODULE_ID with a name and password (or Google), and leads to
 * sign-up and login help.
 */
public final class ForumSignInActivity extends AuthActivity implements AuthLoginFragment.AuthLoginFragmentListener, AuthLoginHelpFragment.AuthLoginHelpListener {
    /**
     * Built in onCreate with name/password and Google sign-in turned on and every other option
     * null, and handed to every screen this activity shows.
     */
    private Bundle options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthOptions authOptions = new AuthOptions();
        authOptions.usernamePasswordLoginEnabled = true;
        authOptions.googleLoginEnabled = true;
        options = authOptions.toBundle();
        // On recreation the framework restores the shown screen and its back stack, so adding the
        // login screen here again would put a second one over the restored one.
        if (savedInstanceState == null) {
            showScreen(AuthLoginFragment.newInstance(options), false);
        }
    }

    @Override
    public void onSignupRequested() {
        showScreen(AuthSignupFragment.newInstance(options, null, null), true);
    }

    @Override
    public void onLogin(final String login, final String password) {
        // The help button sends no password.
        if (password == null) {
            showScreen(AuthLoginHelpFragment.newInstance(options), true);
            return;
        }
        onLoadingStart();
        // Read when the user signs in; a missing extra gives module 0.
        final long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        new BaseAsyncTask<Void, Void, ServiceResult<String>>() {
            @Override
            protected ServiceResult<String> doInBackground() {
                try {
                    return appContext.forumManager.signInAndRemember(moduleId, login, password);
                } catch (Exception ex) {
                    // Any thrown error, including I/O or JSON failures, becomes a failed result,
                    // so onPostExecute still gets a result to act on.
                    return ServiceResult.failure(ex);
                }
            }

            @Override
            protected void onPostExecute(ServiceResult<String> result) {
                onLoadingFinish();
                if (result.success) {
                    onLoginSuccess();
                } else {
                    Toast.makeText(ForumSignInActivity.this, result.message, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    @Override
    public void onHelpSuccess() {
        // The help screen was added with back set, so popping the back stack returns to the login
        // screen.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google sign-in screen waits for the result of the resolution it started.
        EventBus.getDefault().post(new ResultEvent(requestCode, resultCode));
    }
}
