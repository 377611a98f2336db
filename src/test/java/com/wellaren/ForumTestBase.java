/*
 * Shared setup and view helpers for Robolectric tests of the forum screens. Before each test a
 * ForumServer is started from stubs/forum-data.json and the app's ServerUrl setting points at it;
 * after each test it is stopped. Tests drive screens with click and launch and wait for
 * asynchronous results with until, which idles the main looper so work posted back from background
 * threads runs. texts and items turn what a screen shows into string lists for assertions.
 */
package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.reverse.phone.number.lookup.verify.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the forum server from stubs/ for each test and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
    protected ForumServer server;
    protected ApplicationContext app;

    @Before
    public void startServer() throws Exception {
        server = new ForumServer("stubs/forum-data.json", 0);
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Set before any activity is built, so a screen's first load already reaches this test's
        // server.
        app.configManager.settings.ServerUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread's work until the condition holds, while background tasks go on. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The test fails after 10 seconds without the condition.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything queued on the main looper, such as results posted back by background
            // tasks, so the check below sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Any non-VISIBLE view (INVISIBLE or GONE) drops its whole subtree; empty texts are
        // skipped, and buttons count since they are text views.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the shown view under the card (or other view) whose texts include the label. */
    public static void click(Activity activity, int id, String label) {
        // Only direct children of the view with this id are searched, and the first whose texts
        // contain the exact label is clicked.
        ViewGroup card = activity.findViewById(id);
        for (int i = 0; i < card.getChildCount(); i++) {
            if (texts(card.getChildAt(i)).contains(label)) {
                card.getChildAt(i).performClick();
                return;
            }
        }
        fail(label + " is not shown in " + texts(card));
    }

    /** Stores the name and secret the account screen signs in with. */
    protected void storeCredentials(String name, String secret) {
        // Stored under the module named by the ForumModuleId setting.
        ForumModule module = app.forumManager.getModule(app.configManager.settings.ForumModuleId);
        app.forumCredentials.setSignInName(module, name);
        app.forumCredentials.setSignInSecret(module, secret);
    }

    /** Launches the account screen and waits for its cards. */
    protected static MainActivity launch() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The forum card showing any text marks the screen as loaded.
        until(() -> !texts(activity, R.id.card_forum).isEmpty());
        return activity;
    }

    /** The lines a list adapter holds. */
    public static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item must be a String, or the cast throws.
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    public static List<String> texts(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view gives an empty list, so until can poll before the card exists.
        return view == null ? new ArrayList<String>() : texts(view);
    }
}
