/*
 * Shows the login screen and runs a Google sign-in flow beside username/password login. onCreate
 * builds a Google API client and registers the fragment on the default EventBus. onCreateView
 * reads AuthOptions from the arguments and wires the enabled buttons: the login, help and signup
 * buttons call the host activity through AuthLoginFragmentListener, and the Google button connects
 * the client. Once connected, GoogleLoginTask fetches an ID token off the main thread, sends it to
 * the app's auth client, and on a "SUCCESS" status stores the access token and finishes the
 * activity. A failed connection starts a resolution with request code 0, whose outcome comes back
 * as a ResultEvent on the bus.
 */
package com.wellaren.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.activity.auth.OnLoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ResultEvent;
import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResult;
import com.wellaren.task.BaseAsyncTask;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.reverse.phone.number.lookup.verify.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.UUID;

/**
 * A class that renders a View for logging in, and allow users to proceed with signup.
 * The View shown by this fragment prompts sign-in options that have been enabled.
 */

public final class AuthLoginFragment extends BaseAuthFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {

    /**
     * Host activity, set in onAttach; the login and help buttons call onLogin on it, and the
     * signup button calls onSignupRequested.
     */
    AuthLoginFragmentListener fragmentListener;
    /**
     * Set in onAttach from the host activity, which must implement OnLoginSuccessListener.
     */
    private OnLoginSuccessListener loginSuccessListener;

    /**
     * Made visible only when username/password login stays enabled after the layout checks in
     * onCreateView.
     */
    private View loginContainer;

    /**
     * Interface representing the container Activity that this fragment will interact with.
     */

    public interface AuthLoginFragmentListener {

        /**
         * Called by the current instance of AuthLoginFragment when the user asks to sign up.
         */
        void onSignupRequested();

        /**
         * Called by the current instance of AuthLoginFragment with the entered login and password.
         */
        void onLogin(String login, String password);

    }

    /**
     * Looked up from the layout and read by both the login and help click handlers; if this view
     * is null, username/password login is turned off.
     */
    EditText usernameInput;

    EditText passwordInput;

    private TextView loginHelpButton;
    private Button loginButton;
    private Button signupButton;

    private Button facebookButton;
    private Button twitterButton;
    private Button googleButton;

    /** Options for authentication **/
    AuthOptions authOptions;

    /* Factory constructor */
    public static AuthLoginFragment newInstance(Bundle configOptions) {
        // The bundle set here is what onCreateView later turns into AuthOptions, so options must
        // be supplied through this factory.
        AuthLoginFragment loginFragment = new AuthLoginFragment();
        loginFragment.setArguments(configOptions);
        return loginFragment;
    }

    /**
     * Written only in onEventMainThread, where a non-OK resolution result sets it to false.
     */
    boolean loginSucceeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so GoogleLoginTask can reach authManager, both for the login client and to store
        // the returned access token.
        applicationContext = (ApplicationContext) this.getActivity().getApplicationContext();

        // The client is only built here; connect() runs when the Google button is tapped, and this
        // fragment receives the connection callbacks.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        // These calls are undone in onDestroy under the same isRegistered(this) check, so the two
        // places must be changed together.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration lets EventBus deliver ResultEvent to onEventMainThread, which is how
            // the resolution started in onConnectionFailed reports back.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup options from config

        authOptions = AuthOptions.fromBundle(getArguments(), getActivity());

        // Both flags are forced off after the bundle is read, so the Facebook and Twitter branches
        // below never show their buttons, whatever the options say.
        authOptions.setFacebookLoginEnabled(false);
        authOptions.setTwitterLoginEnabled(false);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootLayout = inflater.inflate(R.layout.auth_login_fragment, container, false);
        ImageView appLogo = (ImageView) rootLayout.findViewById(R.id.app_logo);
        loginContainer = rootLayout.findViewById(R.id.auth_login);
        usernameInput = (EditText) rootLayout.findViewById(R.id.login_username_input);
        passwordInput = (EditText) rootLayout.findViewById(R.id.login_password_input);
        loginHelpButton = (Button) rootLayout.findViewById(R.id.auth_login_help);
        loginButton = (Button) rootLayout.findViewById(R.id.auth_login_button);
        signupButton = (Button) rootLayout.findViewById(R.id.auth_signup_button);

        facebookButton = (Button) rootLayout.findViewById(R.id.facebook_login);
        twitterButton = (Button) rootLayout.findViewById(R.id.twitter_login);
        googleButton = (Button) rootLayout.findViewById(R.id.google_login);

        // If a logo is present, set it to imageview
        if (null != appLogo && authOptions.appLogo != null) {
            appLogo.setImageResource(authOptions.appLogo);
        }

        /**
         * Username and Passwords Login
         */

        /* Username/password login is shown only if it is enabled
         * and all of its views are in the layout
         */
        boolean enableLogin = (authOptions.usernamePasswordLoginEnabled != null && authOptions.usernamePasswordLoginEnabled);

        if (enableLogin) {
            if (usernameInput == null) {
                String warning = getString(
                        R.string.auth_login_warning_layout_missing_username_field);
            }
            if (passwordInput == null) {
                String warning = getString(
                        R.string.auth_login_warning_layout_missing_password_field);
            }
            if (loginButton == null) {
                String warning = getString(
                        R.string.auth_login_warning_layout_missing_login_button);
            }
            if (signupButton == null) {
                String warning = getString(
                        R.string.auth_login_warning_layout_missing_signup_button);
            }
            if (loginHelpButton == null) {
                String warning = getString(
                        R.string.auth_login_warning_layout_missing_login_help_button);
            }

            // Disable email/password login mode if any required views are missing
            boolean isUsernamePasswordViewInLayout = (null != usernameInput && null != passwordInput
                    && null != loginButton && null != signupButton
                    && null != loginHelpButton);
            // If any of the five views is null, the whole mode is switched off so the listener
            // code below never touches a missing view.
            if (!isUsernamePasswordViewInLayout) {
                enableLogin = false;
                String warning = getString(
                        R.string.auth_login_warning_disabled_username_password_login);

            }
        }

        if (enableLogin) {
            loginContainer.setVisibility(View.VISIBLE);

            // In email mode the same username field is reused, with an email hint and an email
            // keyboard.
            if (authOptions.isEmailAsUsername()) {
                usernameInput.setHint(R.string.auth_email_input_hint);
                usernameInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            if (authOptions.loginButtonText != null) {
                loginButton.setText(authOptions.loginButtonText);
            }

            // Checks fields in order and stops at the first empty one: with username "bob" and
            // password "", only the no-password toast shows; with both filled, the pair goes to
            // the host's onLogin.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    if (username.length() == 0) {
                        if (authOptions.isEmailAsUsername()) {
                            showToast(R.string.auth_no_email_toast);
                        } else {
                            showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        showToast(R.string.auth_no_password_toast);
                    } else {
                        fragmentListener.onLogin(username, password);
                    }
                }
            });

            if (authOptions.signupButtonText != null) {
                signupButton.setText(authOptions.signupButtonText);
            }

            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentListener.onSignupRequested();

                }
            });

            if (authOptions.loginHelpText != null) {
                loginHelpButton.setText(authOptions.loginHelpText);
            }

            // The help button reuses onLogin, passing the current username with a null password,
            // so the host sees help requests as onLogin calls with no password.
            loginHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = usernameInput.getText().toString();
                    fragmentListener.onLogin(username, null);
                }
            });
        }

        /**
         * Facebook Login
         */

        boolean showFacebookLogin = (authOptions.facebookLoginEnabled != null && authOptions.facebookLoginEnabled);

        if (showFacebookLogin) {
            if (facebookButton == null) {
                String warning = getString(
                        R.string.auth_login_warning_disabled_facebook_login);
                showFacebookLogin = false;
            }
        }

        if (showFacebookLogin) {
            facebookButton.setVisibility(View.VISIBLE);
            if (authOptions.facebookLoginButtonText != null) {
                facebookButton.setText(authOptions.facebookLoginButtonText);
            }

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * Twitter Login
         */

        boolean showTwitterLogin = (authOptions.twitterLoginEnabled != null && authOptions.twitterLoginEnabled);

        if (showTwitterLogin) {
            if (twitterButton == null) {
                String warning = getString(
                        R.string.auth_login_warning_disabled_twitter_login);
                showTwitterLogin = false;
            }
        }

        if (showTwitterLogin) {
            twitterButton.setVisibility(View.VISIBLE);
            if (authOptions.twitterLoginButtonText != null) {
                twitterButton.setText(authOptions.twitterLoginButtonText);
            }

            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * Google Login
         */

        boolean showGoogleLogin = (authOptions.googleLoginEnabled != null && authOptions.googleLoginEnabled);

        // Google login is the only social option left enabled here; it needs both the option flag
        // and the button view.
        if (showGoogleLogin) {
            if (googleButton == null) {
                String warning = getString(
                        R.string.auth_login_warning_disabled_google_login);
                showGoogleLogin = false;
            }
        }

        if (showGoogleLogin) {
            googleButton.setVisibility(View.VISIBLE);
            if (authOptions.googleLoginButtonText != null) {
                googleButton.setText(authOptions.googleLoginButtonText);
            }

            googleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // connect() returns at once; onConnected or onConnectionFailed is called later
                    // with the outcome.
                    googleApiClient.connect();
                }
            });
        }

        return rootLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement all three interfaces. The checks run in order, so the first
        // missing interface throws IllegalArgumentException while the fragment attaches.
        if (!(activity instanceof AuthLoginFragmentListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthLoginFragmentListener");
        }
        fragmentListener = (AuthLoginFragmentListener) activity;

        if (!(activity instanceof OnLoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (OnLoginSuccessListener) activity;

        if (!(activity instanceof OnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        // onLoadingListener is a field of the base class, filled here so the base class's loading
        // helpers can reach the host.
        onLoadingListener = (OnLoadingListener) activity;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // googleApiClient can now be used to access Google APIs on behalf of the user.
        Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
        // Plus.PeopleApi and Plus.AccountApi in fetchToken need a connected client, so the task is
        // started only from this callback.
        new GoogleLoginTask().execute(new String[0]);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // After a suspension the client simply connects again; the same callbacks run once it is
        // back.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // resolvingError stops a second resolution screen from opening while one is already
        // showing. A failure without a resolution does nothing, so the user can tap the Google
        // button again.
        if (!this.resolvingError) {
            if (result.hasResolution()) {
                try {
                    this.resolvingError = true;
                    // Request code 0 is the value onEventMainThread checks to recognise this
                    // resolution's result.
                    this.getActivity().startIntentSenderForResult(
                            result.getResolution().getIntentSender(), 0, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    resolvingError = false;
                    // The flag is cleared before retrying so a later failure can start a new
                    // resolution.
                    googleApiClient.connect();
                }
            }
        }
    }

    /**
     * True from the start of a resolution until onEventMainThread handles its result or the
     * resolution intent fails to send.
     */
    private boolean resolvingError;
    GoogleApiClient googleApiClient;
    private ApplicationContext applicationContext;

    /**
     * Google login task
     */

    private final class GoogleLoginTask extends BaseAsyncTask<String, Integer, String> {

        /**
         * Stays null if fetchToken returns early or any exception is caught; onPostExecute then
         * throws on loginResult.status, and its catch shows "failed".
         */
        private LoginResult loginResult;

        private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        private String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";

        @Override
        protected String doInBackground() {
            // GoogleAuthUtil.getToken and the login call both block, so they must run here and not
            // on the main thread.
            return fetchToken();
        }

        @Override
        protected void onPostExecute(String token) {
            try {
                // The status text is always toasted first. Only the exact string "SUCCESS" stores
                // the access token and closes the host activity; any other status adds a "failed"
                // toast.
                Toast.makeText(getActivity(), loginResult.status, Toast.LENGTH_LONG).show();
                if (loginResult.status.equals("SUCCESS")) {
                    applicationContext.authManager.accessToken = loginResult.accessToken;
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
            }
        }

        private String fetchToken() {
            // With no current person the method returns null before any request is made, leaving
            // loginResult null.
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
            if (currentPerson == null)
                return null;

            String personName = currentPerson.getDisplayName();
            currentPerson.getImage();
            String personGooglePlusProfile = currentPerson.getUrl();
            String email = Plus.AccountApi.getAccountName(googleApiClient);

            // Starts empty so the method still returns a string when getToken throws;
            // onPostExecute decides by loginResult, not by this value.
            String token = "";
            String userName = Plus.AccountApi
                    .getAccountName(googleApiClient);

            Account account = new Account(userName,
                    "com.google");
            // GoogleAuthUtil reads the "audience:server:client_id:" prefix as a request for an ID
            // token whose audience is the server client ID that follows.
            String playServiceId = "audience:server:client_id:" + serverClientId;
            try {
                token = GoogleAuthUtil.getToken(
                        getActivity(),
                        account,
                        playServiceId);
                // The request carries provider "GOOGLE", the fetched token, the profile display
                // name, the account email and the client ID.
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.appId = UUID.fromString("00000000-0000-0000-0000-000000000000");
                loginRequest.provider = "GOOGLE";
                loginRequest.token = token;
                loginRequest.name = personName;
                loginRequest.email = email;
                loginRequest.clientId = clientId;

                // The server call runs on the task's background thread; its result is read by
                // onPostExecute on the main thread.
                loginResult = applicationContext.authManager.client.login(loginRequest);

            } catch (IOException transientEx) {
                // Every failure, including an IOException, a GoogleAuthException or any other
                // exception, is only logged, so the user sees the outcome only through
                // onPostExecute's toast.
                Log.e("Wellaren", "Error retrieving ID token.", transientEx);
            } catch (GoogleAuthException e) {
                Log.e("Wellaren", "Error retrieving ID token.", e);
            } catch (Exception ex) {
                Log.e("Wellaren", "Error retrieving ID token.", ex);
            }

            return token;
        }

    }

    @Override
    public void onResult(Result result) {

    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: the client is disconnected and the bus registration removed under the
        // same isRegistered check that guarded register.
        googleApiClient.disconnect();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Request code 0 ties this event to the resolution started in onConnectionFailed. Any result,
     * OK or not, clears resolvingError; only an OK result reconnects a client that is not
     * connected, so a cancelled resolution is not opened again.
     */
    public void onEventMainThread(ResultEvent event) {
        // Result of the resolution started in onConnectionFailed (request code 0)
        if (event.requestCode == 0) {
            if (event.resultCode != Activity.RESULT_OK) {
                loginSucceeded = false;
            }
            resolvingError = false;
            if (event.resultCode == Activity.RESULT_OK && !googleApiClient.isConnected()) {
                googleApiClient.reconnect();
            }
        }
    }

}
