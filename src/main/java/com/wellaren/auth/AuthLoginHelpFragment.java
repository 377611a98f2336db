package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.service.result.ServiceResult;
import com.reverse.phone.number.lookup.verify.R;

/**
 * A class that renders a View that allows the user to input their email and request their
 * password to be reset.
 */


public final class AuthLoginHelpFragment extends BaseAuthFragment implements View.OnClickListener {

    /**
     * Interface to listen for a password reset request.
     */
    public interface AuthLoginHelpListener {
        /**
         * Called by AuthLoginHelpFragment when the login info email has been successfully requested.
         */
        void onHelpSuccess();
    }

    private EditText emailInput;
    private Button submitButton;
    private TextView instructionsText;
    private AuthLoginHelpListener helpListener;

    private boolean emailMode = false;

    private AuthOptions authOptions;

    /**
     * Factory constructor
     */
    public static AuthLoginHelpFragment newInstance(Bundle configOptions) {
        AuthLoginHelpFragment fragment = new AuthLoginHelpFragment();
        fragment.setArguments(configOptions);
        return (fragment);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        authOptions = AuthOptions.fromBundle(getArguments(), getActivity());
        View rootLayout = inflater.inflate(R.layout.auth_login_help_fragment, container, false);
        ImageView appLogo = (ImageView) rootLayout.findViewById(R.id.app_logo);
        instructionsText = (TextView) rootLayout.findViewById(R.id.login_help_instructions);
        emailInput = (EditText) rootLayout.findViewById(R.id.login_help_email_input);
        submitButton = (Button) rootLayout.findViewById(R.id.login_help_submit);

        if (null != appLogo && authOptions.appLogo != null) {
            appLogo.setImageResource(authOptions.appLogo);
        }

        // Unlike the login screen, this one assumes the submit button is always present in the
        // layout.
        submitButton.setOnClickListener(this);
        return rootLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement both listeners. OnLoadingListener is checked first, so its
        // message wins when both are missing.
        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        }
        onLoadingListener = (OnLoadingListener) activity;

        if (!(activity instanceof AuthLoginHelpListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginHelpSuccessListener");
        }
        helpListener = (AuthLoginHelpListener) activity;
    }

    @Override
    public void onClick(View view) {
        // An empty email is refused with a toast before any loading starts. Once emailMode is
        // true, a click only reports success to the host.
        if (!emailMode) {
            // Block the request if no email was entered.
            String email = emailInput.getText().toString();
            if (email.length() == 0) {
                showToast(R.string.auth_no_email_toast);
            } else {
                loadingStart();
                requestReset(email);
            }
        } else {
            helpListener.onHelpSuccess();
        }
    }

    /**
     * Asks the forum server to reset the password of the account with this email; on success the
     * screen says the email was sent and its button leads back to login.
     */
    private void requestReset(final String email) {
        final ApplicationContext app = app();
        new ServerTask() {
            @Override
            protected ServiceResult<String> call() throws Exception {
                return app.forumManager.resetPassword(email);
            }

            @Override
            protected void onSuccess() {
                emailMode = true;
                instructionsText.setText(R.string.auth_login_help_email_sent);
                emailInput.setVisibility(View.GONE);
                submitButton.setText(R.string.auth_login_help_login_again_button_label);
            }
        }.execute();
    }
}
