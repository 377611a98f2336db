/*
 * Tests the list screens opened from the account screen: each test clicks a row or submits a
 * search, then lines starts whatever activity was requested and reads its list. A screen counts as
 * loaded once its ListView has an adapter; when that adapter is empty, the visible texts of the
 * whole content view are taken instead, which is how the empty-list text is checked.
 */
package com.wellaren.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.reverse.phone.number.lookup.verify.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** People, Messages, Conversations and Search results, each opened as its user opens it. */
public class ListScreensTest extends ForumTestBase {
    /** Starts the screen the account screen asked for and returns its lines once loaded. */
    @SuppressWarnings("unchecked")
    private List<String> lines() throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            // The intent only names the class, so it is loaded by name to build the activity; an
            // unknown name fails the test.
            screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        until(() -> ((ListView) activity.findViewById(android.R.id.list)).getAdapter() != null);
        List<String> lines = items(((ListView) activity.findViewById(android.R.id.list)).getAdapter());
        if (lines.isEmpty()) {
            // Falls back to on-screen texts, e.g. the search for zebra yields "Nothing here".
            lines.addAll(texts(activity.findViewById(android.R.id.content)));
        }
        return lines;
    }

    @Test
    public void peopleRowListsTheMembers() throws Exception {
        click(launch(), R.id.card_forum, "People");
        assertEquals(Arrays.asList("alice", "bob", "carol"), lines());
    }

    @Test
    public void messagesAndConversationsRowsListTheSignedInUsers() throws Exception {
        storeCredentials("alice", "wonderland");
        MainActivity main = launch();
        // Each click starts a new activity, and lines takes them one at a time in start order.
        click(main, R.id.card_account, "Messages");
        assertEquals(Arrays.asList("Garden party on Saturday", "Carol practice"), lines());
        click(main, R.id.card_account, "Conversations");
        assertEquals(Collections.singletonList("Planning the meetup"), lines());
    }

    private void search(String query) throws InterruptedException {
        ForumAccountFragment fragment = (ForumAccountFragment) launch().getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.searchItem.expandActionView();
        ((SearchView) fragment.searchItem.getActionView()).setQuery(query, true);
    }

    @Test
    public void searchListsThreadsWhoseTitleOrPostsMatch() throws Exception {
        search("trowel");
        // The title does not contain trowel, so the match comes from one of the thread's posts.
        assertEquals(Collections.singletonList("Best garden tools"), lines());
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyText() throws Exception {
        search("zebra");
        assertEquals(Collections.singletonList("Nothing here"), lines());
    }
}
