/*
 * Tests the Google button of ForumSignInActivity for module 1 with Robolectric's shadow
 * AccountManager. With a "com.google" device account, pressing it finishes the screen with an
 * access token in authManager. Without one, the screen starts an intent sender to add an account;
 * the tests unwrap it to its saved intent and deliver a result, checking that OK reconnects and
 * cancel leaves the screen open.
 */
package com.wellaren.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.reverse.phone.number.lookup.verify.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.forum.ForumSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

/** The Google button of the sign-in screen, through the Google sign-in stand-in. */
public class GoogleSignInTest extends ForumTestBase {
    private ActivityController<ForumSignInActivity> openSignIn() {
        Intent intent = new Intent(app, ForumSignInActivity.class).putExtra("ARG_MODULE_ID", 1L);
        // setup runs create, start and resume, so the login fragment and its Google button exist
        // on return.
        return Robolectric.buildActivity(ForumSignInActivity.class, intent).setup();
    }

    /** Presses the Google button with no device account and returns the resolution it starts. */
    private static ShadowActivity.IntentSenderRequest pressGoogleWithoutAccount(final ForumSignInActivity screen) throws Exception {
        screen.findViewById(R.id.google_login).performClick();
        // The resolution is started asynchronously, so poll until the shadow records it.
        until(() -> shadowOf(screen).getLastIntentSenderRequest() != null);
        return shadowOf(screen).getLastIntentSenderRequest();
    }

    private static Intent addAccountIntent(ShadowActivity.IntentSenderRequest resolution) {
        // Unwraps intent sender and pending intent to the Intent they were built from, so its
        // action can be checked and a result can be sent for it.
        return shadowOf(((RoboIntentSender) resolution.intentSender).getPendingIntent()).getSavedIntent();
    }

    @Test
    public void deviceAccountSignsInAndStoresTheAccessToken() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("carol@example.org", "com.google"));
        final ForumSignInActivity screen = openSignIn().get();
        screen.findViewById(R.id.google_login).performClick();
        until(screen::isFinishing);
        assertNotNull(app.authManager.accessToken);
    }

    @Test
    public void withoutAccountTheResolutionStartsAndItsResultReconnects() throws Exception {
        final ForumSignInActivity screen = openSignIn().get();
        ShadowActivity.IntentSenderRequest resolution = pressGoogleWithoutAccount(screen);
        // The resolution uses request code 0, and nothing is signed in or finished yet.
        assertEquals(0, resolution.requestCode);
        Intent addAccount = addAccountIntent(resolution);
        assertEquals(Settings.ACTION_ADD_ACCOUNT, addAccount.getAction());
        assertNull(app.authManager.accessToken);
        assertFalse(screen.isFinishing());

        // The account is added before the OK result, so the reconnect it triggers finds one.
        shadowOf(AccountManager.get(app)).addAccount(new Account("carol@example.org", "com.google"));
        shadowOf(screen).receiveResult(addAccount, Activity.RESULT_OK, null);
        until(screen::isFinishing);
        assertNotNull(app.authManager.accessToken);
    }

    @Test
    public void cancelledResolutionIsNotOpenedAgain() throws Exception {
        final ForumSignInActivity screen = openSignIn().get();
        ShadowActivity.IntentSenderRequest resolution = pressGoogleWithoutAccount(screen);
        Intent addAccount = addAccountIntent(resolution);
        shadowOf(screen).receiveResult(addAccount, Activity.RESULT_CANCELED, null);
        // Runs what the cancel posted; assertSame then proves no new resolution was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(resolution, shadowOf(screen).getLastIntentSenderRequest());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closingTheScreenDisconnectsTheGoogleClient() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("carol@example.org", "com.google"));
        ActivityController<ForumSignInActivity> controller = openSignIn();
        // Fetched before the click so the same fragment's client can be checked after destroy.
        AuthLoginFragment login = (AuthLoginFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.auth_container);
        controller.get().findViewById(R.id.google_login).performClick();
        until(controller.get()::isFinishing);
        // Finishing alone leaves the client connected; destroying through pause and stop
        // disconnects it.
        assertTrue(login.googleApiClient.isConnected());
        controller.pause().stop().destroy();
        assertFalse(login.googleApiClient.isConnected());
    }
}
