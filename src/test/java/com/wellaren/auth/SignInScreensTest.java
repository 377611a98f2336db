/*
 * Tests the sign-in, sign-up and login-help screens as MainActivity starts them. open clicks an
 * account-card row, takes the intent MainActivity started for a result and builds that screen from
 * it, keeping main and the request so returnsSignedIn can hand the screen's result back. Server
 * answers arrive asynchronously, so tests wait with until or through press, which polls until the
 * progress view is hidden. On the server, alice with wonderland is a valid login and the name
 * alice is taken.
 */
package com.wellaren.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.reverse.phone.number.lookup.verify.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.model.forum.ForumModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Sign-in, sign-up and login help, each opened from the account card. */
public class SignInScreensTest extends ForumTestBase {
    private MainActivity main;
    /**
     * Set by open; returnsSignedIn needs its intent to route the result back to MainActivity.
     */
    private ShadowActivity.IntentForResult request;

    private <T extends Activity> T open(String row, Class<T> screen) throws InterruptedException {
        main = launch();
        click(main, R.id.card_account, row);
        request = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(screen, request.intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void press(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // If the progress view is not visible right after the click, this returns after a single
        // idle of the main looper.
        until(() -> activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
    }

    /** Hands the screen's result to the account screen, which shows the signed-in user. */
    private void returnsSignedIn(Activity screen, final String name) throws InterruptedException {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ForumModule module = app.forumManager.getModule(1);
        assertEquals(name, app.forumCredentials.getSignInName(module));
        // Delivers RESULT_OK for the original request, as the system would when the screen
        // finishes; the wait then ends once the account card shows the name.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        until(() -> texts(main, R.id.card_account).contains(name));
    }

    @Test
    public void signInStoresCredentialsAndRefreshesTheAccountScreen() throws Exception {
        ForumSignInActivity screen = open("Sign in", ForumSignInActivity.class);
        // Sign-in is requested with code 3; sign-up below uses 7.
        assertEquals(3, request.requestCode);
        type(screen, R.id.login_username_input, "alice");
        type(screen, R.id.login_password_input, "wonderland");
        press(screen, R.id.auth_login_button);
        until(screen::isFinishing);
        returnsSignedIn(screen, "alice");
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        ForumSignInActivity screen = open("Sign in", ForumSignInActivity.class);
        // With both fields empty the username is reported first; with only a username, the
        // password.
        press(screen, R.id.auth_login_button);
        assertEquals("Please enter your username", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_username_input, "alice");
        press(screen, R.id.auth_login_button);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_password_input, "rabbit");
        press(screen, R.id.auth_login_button);
        // A wrong password needs the server's answer, so the toast is awaited; the screen stays
        // open.
        until(() -> "Wrong name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    private void fillSignUp(Activity screen, String name) {
        type(screen, R.id.signup_username_input, name);
        type(screen, R.id.signup_password_input, "secret42");
        type(screen, R.id.signup_confirm_password_input, "secret42");
        type(screen, R.id.signup_email_input, name + "@example.org");
        type(screen, R.id.signup_name_input, "New Member");
    }

    @Test
    public void signUpCreatesTheAccountAndSignsItIn() throws Exception {
        ForumSignUpActivity screen = open("Sign up", ForumSignUpActivity.class);
        assertEquals(7, request.requestCode);
        fillSignUp(screen, "dave");
        press(screen, R.id.create_account);
        until(screen::isFinishing);
        returnsSignedIn(screen, "dave");
        // Signing in through forumManager with the new password proves the server stored the
        // account.
        assertTrue(app.forumManager.signIn("dave", "secret42").success);
    }

    @Test
    public void signUpRefusesShortPasswordMismatchAndTakenName() throws Exception {
        ForumSignUpActivity screen = open("Sign up", ForumSignUpActivity.class);
        fillSignUp(screen, "alice");
        // Checks run in this order: "abc" has 3 characters, under 6; then "secret43" differs from
        // the confirmation "secret42"; only with valid fields does the server reject the taken
        // name.
        type(screen, R.id.signup_password_input, "abc");
        press(screen, R.id.create_account);
        assertEquals("Password must be at least 6 characters", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.signup_password_input, "secret43");
        press(screen, R.id.create_account);
        assertEquals("Your passwords do not match", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.signup_password_input, "secret42");
        press(screen, R.id.create_account);
        until(() -> "The name alice is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginHelpSendsTheResetThenReturnsToLogin() throws Exception {
        ForumSignInActivity screen = open("Sign in", ForumSignInActivity.class);
        press(screen, R.id.auth_login_help);
        // An empty email is refused before any lookup.
        press(screen, R.id.login_help_submit);
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_help_email_input, "nobody@example.org");
        press(screen, R.id.login_help_submit);
        assertEquals("No account has this email", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_help_email_input, "bob@example.org");
        press(screen, R.id.login_help_submit);
        // After a known email the instructions change, the input is hidden and the submit button's
        // only text becomes "Back to login", so pressing it again shows the login form.
        assertEquals(screen.getString(R.string.auth_login_help_email_sent), ((TextView) screen.findViewById(R.id.login_help_instructions)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.login_help_email_input).getVisibility());
        Button submit = screen.findViewById(R.id.login_help_submit);
        assertEquals(Arrays.asList("Back to login"), texts(submit));
        press(screen, R.id.login_help_submit);
        assertTrue(screen.findViewById(R.id.auth_login_button).isShown());
    }
}
