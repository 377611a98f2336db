/*
 * Checks the forum profile screen under Robolectric against the ForumServer stub. One test opens
 * the signed-in user's profile from the account card, then reads the statistics card and, on the
 * pager's third page, the two thread lists. The other asks for a name the server does not know and
 * expects the empty view and the server's message. Checks that depend on a load are polled with
 * until, since the screens fill in after setup returns.
 */
package com.wellaren.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.reverse.phone.number.lookup.verify.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The profile screen with its three tabs. */
public class ProfileScreenTest extends ForumTestBase {
    /**
     * Returns the rows of the profile's posts page whose display mode's toString() equals mode. It
     * gives null while that page or its adapter does not exist yet, so callers can poll it with
     * until.
     */
    private static List<String> items(ForumProfileActivity activity, String mode) {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof ForumPostsFragment && mode.equals(page.getArguments().getSerializable("ARG_DISPLAY_MODE").toString())) {
                ListAdapter adapter = ((ForumPostsFragment) page).getListAdapter();
                return adapter == null ? null : items(adapter);
            }
        }
        return null;
    }

    @Test
    public void profileRowShowsTheUsersRowsAndThreads() throws Exception {
        storeCredentials("alice", "wonderland");
        MainActivity main = launch();
        click(main, R.id.card_account, "Profile");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
        final ForumProfileActivity activity = Robolectric.buildActivity(ForumProfileActivity.class, intent).setup().get();
        until(() -> !texts(activity, R.id.card_profile_stats).isEmpty());
        List<String> rows = texts(activity, R.id.card_profile_stats);
        // Index 4, the last-activity value, is left unchecked, and the registration date is pinned
        // only by its start.
        assertEquals(Arrays.asList("Alice Liddell", "Online", "Yes", "Last activity"), rows.subList(0, 4));
        assertEquals("Registered on", rows.get(5));
        assertTrue(rows.get(6), rows.get(6).startsWith("Jan 15, 2023"));
        // These follow ForumServer.profile: Posts counts alice's posts across all threads,
        // Following is the length of her following list, and Followers counts the users whose list
        // names her.
        assertEquals(Arrays.asList("Posts", "3", "Following", "2", "Followers", "1", "Location", "Oxford", "Interests", "Croquet"),
                rows.subList(7, rows.size()));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Moving to page 2 makes the pager build the thread pages, and both lists must have loaded
        // before they are read.
        until(() -> items(activity, "StartedBy") != null && items(activity, "RepliedBy") != null);
        // Per ForumServer.list, StartedBy holds threads whose first post is alice's and RepliedBy
        // holds threads where she wrote a later post, so one thread can appear in both.
        assertEquals(Arrays.asList("Welcome to the forum", "Croquet rules"), items(activity, "StartedBy"));
        assertEquals(Arrays.asList("Best garden tools"), items(activity, "RepliedBy"));
    }

    @Test
    public void unknownUserShowsTheEmptyViewAndTheServersMessage() throws Exception {
        Intent intent = new Intent(app, ForumProfileActivity.class).putExtra("ARG_MODULE_ID", 1L).putExtra("ARG_USER_NAME", "zed");
        final ForumProfileActivity activity = Robolectric.buildActivity(ForumProfileActivity.class, intent).setup().get();
        // The server has no user zed, so the profile request fails with "No such user". That
        // message is shown as a toast while the stats card stays hidden.
        until(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.card_profile_stats).getVisibility());
        assertEquals("No such user", ShadowToast.getTextOfLatestToast());
    }
}
