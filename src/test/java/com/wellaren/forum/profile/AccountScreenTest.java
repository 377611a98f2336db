/*
 * Tests the ForumAccountFragment that MainActivity shows in android.R.id.content, against the
 * forum server. Each card's texts list its title first and then its visible rows, so signed-out
 * and signed-in states are told apart by the rows. Other tests cover the dark theme, refresh, the
 * intents the rows and search send, and sign-out, including from a host activity other than
 * MainActivity.
 */
package com.wellaren.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;

import com.reverse.phone.number.lookup.verify.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The account screen as MainActivity shows it. */
public class AccountScreenTest extends ForumTestBase {
    @Test
    public void signedOutScreenShowsTheServersRows() throws Exception {
        MainActivity activity = launch();
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity, R.id.card_forum));
    }

    @Test
    public void storedCredentialsSignInAndDarkThemePicksTheDarkLayout() throws Exception {
        // Settings are changed before launch, so the fragment reads them when it first builds its
        // view.
        app.configManager.settings.PrimaryBgColor = "DARK";
        storeCredentials("alice", "wonderland");
        MainActivity activity = launch();
        assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"), texts(activity, R.id.card_account));
        // The fragment's root view background must be a ColorDrawable for this cast.
        int background = ((ColorDrawable) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getView().getBackground()).getColor();
        assertEquals(activity.getResources().getColor(R.color.theme_dark_bg), background);
    }

    @Test
    public void refreshSignsInWithCredentialsStoredSinceTheLastLoad() throws Exception {
        final MainActivity activity = launch();
        // Credentials are stored after the first load, so only the refresh can pick them up.
        storeCredentials("bob", "builder99");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        until(() -> texts(activity, R.id.card_account).contains("bob"));
    }

    @Test
    public void rowsOpenTheirScreensWithTheModuleId() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.card_forum, "People");
        // People and Statistics are started as plain activities and recorded on the application's
        // shadow, while Sign in is started for a result and recorded on the activity's;
        // getNextStartedActivity takes them in start order.
        Intent people = shadowOf(app).getNextStartedActivity();
        click(activity, R.id.card_forum, "Statistics");
        Intent statistics = shadowOf(app).getNextStartedActivity();
        click(activity, R.id.card_account, "Sign in");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(3, signIn.requestCode);
        assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals(ForumPeopleActivity.class.getName(), people.getComponent().getClassName());
        assertEquals(1L, people.getLongExtra("ARG_MODULE_ID", 0));
    }

    @Test
    public void signOutClearsProfileAndCredentialsAndEndsTheSession() throws Exception {
        storeCredentials("alice", "wonderland");
        final MainActivity activity = launch();
        click(activity, R.id.card_account, "Sign out");
        // Sign-out asks for confirmation; the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> texts(activity, R.id.card_account).contains("Sign in"));
        ForumModule module = app.forumManager.getModule(1);
        // Sign-out clears the cached profile, the stored sign-in name and the session token, and
        // the server then counts nobody online.
        assertNull(module.profile);
        assertNull(app.forumCredentials.getSignInName(module));
        assertNull(app.forumManager.authToken);
        assertEquals(Long.valueOf(0), app.forumManager.getStatistics(1).data.totalOnline);
    }

    @Test
    public void signOutInAnotherHostReloadsTheScreen() throws Exception {
        storeCredentials("alice", "wonderland");
        // A bare AppCompatActivity host shows the fragment reloads itself after sign-out without
        // MainActivity.
        final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ForumAccountFragment fragment = new ForumAccountFragment();
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", 1L);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its load starts before the wait.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        until(() -> texts(host, R.id.card_account).contains("Sign out"));
        click(host, R.id.card_account, "Sign out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> texts(host, R.id.card_account).contains("Sign in"));
    }

    @Test
    public void lightActionBarGetsBlackMenuIcons() throws Exception {
        // White has brightness 255 by the ColorUtils formula, at least 128, so black contrasts,
        // and the test expects the black search icon.
        app.configManager.settings.ActionBarBgColor = "#FFFFFF";
        MainActivity activity = launch();
        ForumAccountFragment fragment = (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(fragment.searchItem.getIcon()).getCreatedFromResId());
    }

    @Test
    public void submittedSearchOpensSearchScreenWithTheQuery() throws Exception {
        MainActivity activity = launch();
        ForumAccountFragment fragment = (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // setQuery with submit true fires the query listener as if the user pressed search.
        fragment.searchItem.expandActionView();
        ((SearchView) fragment.searchItem.getActionView()).setQuery("croquet", true);
        // The search screen receives the query and module id 1.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("croquet", search.getStringExtra("ARG_SEARCH_QUERY"));
        assertEquals(1L, search.getLongExtra("ARG_MODULE_ID", 0));
    }
}
