package com.wellaren;

import com.wellaren.activity.MainActivity;
import com.wellaren.model.forum.ForumModule;
import com.reverse.phone.number.lookup.verify.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the forum server from stubs/, launches MainActivity and prints
 * what the account screen shows, signed out and then signed in as alice. Not part of the tests.
 */
public class Launch extends ForumTestBase {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print("Signed out", activity);
        ForumModule module = app.forumManager.getModule(app.configManager.settings.ForumModuleId);
        app.forumCredentials.setSignInName(module, "alice");
        app.forumCredentials.setSignInSecret(module, "wonderland");
        activity.refreshNavigation();
        print("Signed in as alice", activity);
    }

    private static void print(String title, final MainActivity activity) throws InterruptedException {
        until(() -> !texts(activity, R.id.card_forum).isEmpty());
        System.out.println("== " + title + ": " + activity.getTitle());
        System.out.println("Account card: " + texts(activity, R.id.card_account));
        System.out.println("Forum card:   " + texts(activity, R.id.card_forum));
    }
}
