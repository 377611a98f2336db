/*
 * Checks the statistics and forum settings screens under Robolectric. The statistics tests read
 * the counts that the ForumServer stub computes. With the server stopped, they check the empty
 * view and then a reload through the refresh menu. The settings tests check the per-module
 * signature preference, the action bar colour taken from config, and that the screen closes when
 * it has no module id.
 */
package com.wellaren.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;

import com.reverse.phone.number.lookup.verify.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import forumserver.ForumServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.Arrays;

/** The statistics and forum settings screens. */
public class StatisticsAndSettingsTest extends ForumTestBase {
    @Test
    public void statisticsRowShowsTheServersCounts() throws Exception {
        MainActivity main = launch();
        click(main, R.id.card_forum, "Statistics");
        Intent intent = shadowOf(app).getNextStartedActivity();
        final ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        until(() -> !texts(activity, R.id.card_statistics_stats).isEmpty());
        // These come from ForumServer.statistics: posts is the sum over all threads, active
        // members counts distinct authors, users online counts distinct session names (none are
        // signed in here), and guests comes from the data file.
        assertEquals(Arrays.asList("Statistics", "Threads", "3", "Posts", "6", "Members", "3", "Active members", "3",
                "Users online", "0", "Guests online", "2"), texts(activity, R.id.card_statistics_stats));
    }

    @Test
    public void failedLoadShowsTheEmptyViewAndRefreshReloads() throws Exception {
        // The server is stopped before the activity is built, so the first load fails.
        server.stop();
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        final ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        until(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());

        // Restarts on the port of the configured ServerUrl so that the app's requests reach it;
        // the new server reloads the data file and has no sessions.
        server = new ForumServer("stubs/forum-data.json", URI.create(app.configManager.settings.ServerUrl).getPort());
        // Refresh asks again, and waiting for the "Threads" label shows the new answer arrived.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        until(() -> texts(activity, R.id.card_statistics_stats).contains("Threads"));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void signatureIsStoredUnderTheModulesKeyAndShownAgainInAPaintedActionBar() throws Exception {
        // The colour is set before the activity is built so that its setup sees it.
        app.configManager.settings.ActionBarBgColor = "#FF8800";
        Intent intent = new Intent(app, ForumSettingsActivity.class).putExtra("ARG_MODULE_ID", 7L);
        ForumSettingsActivity activity = Robolectric.buildActivity(ForumSettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ((EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_7")).setText("Cheers, Alice");
        // Module id 7 gives the key suffix _7, and setText writes straight to the default shared
        // preferences.
        assertEquals("Cheers, Alice", PreferenceManager.getDefaultSharedPreferences(app).getString("FORUM_SETTINGS_SIGNATURE_7", null));
        // A second instance reads the stored value back.
        ForumSettingsActivity reopened = Robolectric.buildActivity(ForumSettingsActivity.class, intent).setup().get();
        fragment = (PreferenceFragment) reopened.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Cheers, Alice", ((EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_7")).getText());
        View container = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The support action bar container keeps its background in the private mBackground field,
        // which is read here by reflection.
        ColorDrawable bar = ReflectionHelpers.getField(container, "mBackground");
        assertEquals(Color.parseColor("#FF8800"), bar.getColor());
    }

    @Test
    public void settingsWithoutModuleIdClose() {
        // The activity is built with no intent extras, so ARG_MODULE_ID is missing.
        ForumSettingsActivity activity = Robolectric.buildActivity(ForumSettingsActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
