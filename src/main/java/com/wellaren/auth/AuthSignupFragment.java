package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.activity.auth.OnLoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.service.result.ServiceResult;
import com.reverse.phone.number.lookup.verify.R;

/**
 * A class that renders a View for signing up. The View shown by this fragment
 * contains fields for inputting username and password for user sign-up.
 */


public final class AuthSignupFragment extends BaseAuthFragment implements View.OnClickListener {

    /**
     * Factory method.
     * @param username
     *   A suggested username for the new user account
     * @param password
     *   A suggested password for the new user account
     */
    public static AuthSignupFragment newInstance(
            Bundle configOptions, String username, String password) {
        AuthSignupFragment signupFragment = new AuthSignupFragment();
        // The bundle is copied first, so the putString calls below do not change the caller's
        // configOptions.
        Bundle args = new Bundle(configOptions);

        // These keys must match the ones read back in onCreateView. A missing value comes back as
        // null.
        args.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
        args.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);
        signupFragment.setArguments(args);
        return signupFragment;
    }

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText nameInput;
    private Button createAccountButton;

    private OnLoginSuccessListener loginSuccessListener;

    // contains configuration info for this fragment and parent activity
    private AuthOptions authOptions;

    private int minPasswordLength; // Minimum length permitted for valid account passwords.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        authOptions = AuthOptions.fromBundle(bundle, getActivity());
        // Six characters is the default when the options give no minimum.
        minPasswordLength = 6;
        if (authOptions.minPasswordLength != null) {
            minPasswordLength = authOptions.minPasswordLength;
        }

        String instanceUsername = bundle.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        String instancePassword = bundle.getString("com.parse.ui.AuthSignupFragment.PASSWORD");

        View rootLayout = inflater.inflate(R.layout.auth_signup_fragment, parent, false);
        ImageView appLogo = (ImageView) rootLayout.findViewById(R.id.app_logo);
        usernameInput = (EditText) rootLayout.findViewById(R.id.signup_username_input);
        passwordInput = (EditText) rootLayout.findViewById(R.id.signup_password_input);
        confirmPasswordInput =
                (EditText) rootLayout.findViewById(R.id.signup_confirm_password_input);
        emailInput = (EditText) rootLayout.findViewById(R.id.signup_email_input);
        nameInput = (EditText) rootLayout.findViewById(R.id.signup_name_input);
        createAccountButton = (Button) rootLayout.findViewById(R.id.create_account);

        usernameInput.setText(instanceUsername);
        passwordInput.setText(instancePassword);

        // If a logo is present, set it to imageview
        if (null != appLogo && authOptions.appLogo != null) {
            appLogo.setImageResource(authOptions.appLogo);
        }

        // If the signup mode is set to email, use hint "Email" on the username input to indicate "Email".
        if (authOptions.isEmailAsUsername()) {
            usernameInput.setHint(R.string.auth_email_input_hint);
            usernameInput.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            // Hide the email input if any
            if (emailInput != null) {
                emailInput.setVisibility(View.GONE);
            }
        }

        // Set create button text
        if (authOptions.createAccountButtonText != null) {
            createAccountButton.setText(authOptions.createAccountButtonText);
        }

        createAccountButton.setOnClickListener(this);
        return rootLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement OnLoginSuccessListener and OnLoadingListener, checked in that
        // order.
        if (!(activity instanceof OnLoginSuccessListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (OnLoginSuccessListener) activity;

        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        }
        onLoadingListener = (OnLoadingListener) activity;
    }

    /**
     * Validates the sign-up input and shows a toast for the first problem found; valid input signs up.
     */
    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String passwordConfirm = confirmPasswordInput.getText().toString();
        String email = null;
        if (authOptions.isEmailAsUsername()) {
            email = usernameInput.getText().toString();
        } else if (emailInput != null) {
            email = emailInput.getText().toString();
        }
        String name = null;
        if (nameInput != null) {
            name = nameInput.getText().toString();
        }

        // Validate the sign up data
        if (username.length() == 0) {
            if (authOptions.isEmailAsUsername()) {
                showToast(R.string.auth_no_email_toast);
            } else {
                showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            showToast(R.string.auth_no_password_toast);
        } else if (password.length() < minPasswordLength) {
            // minPasswordLength both selects the plural form and fills the number. For example, 6
            // gives the "other" form with "6" in the text.
            showToast(getResources().getQuantityString(
                    R.plurals.auth_password_too_short_toast,
                    minPasswordLength,
                    minPasswordLength));
        } else if (passwordConfirm.length() == 0) {
            showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(passwordConfirm)) {
            showToast(R.string.auth_mismatch_confirm_password_toast);
            // Selecting and focusing the confirm field lets the user retype it straight away.
            confirmPasswordInput.selectAll();
            confirmPasswordInput.requestFocus();
        } else if (email != null && email.length() == 0) {
            showToast(R.string.auth_no_email_toast);
        } else if (name != null && name.length() == 0) {
            showToast(R.string.auth_no_name_toast);
        } else {
            signUp(username, password, email, name);
        }
    }

    /**
     * Creates the account on the forum server, signs it in and stores its name and secret for the
     * module; the server's reason is toasted when it refuses.
     */
    private void signUp(final String username, final String password, final String email, final String name) {
        loadingStart();
        final ApplicationContext app = app();
        final long moduleId = moduleId();
        new ServerTask() {
            @Override
            protected ServiceResult<String> call() throws Exception {
                ServiceResult<String> result = app.forumManager.signUp(username, password, email, name);
                return result.success ? app.forumManager.signInAndRemember(moduleId, username, password) : result;
            }

            @Override
            protected void onSuccess() {
                loginSuccessListener.onLoginSuccess();
            }
        }.execute();
    }
}
