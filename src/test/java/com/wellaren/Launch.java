/*
 * Prints the account screen's title and the texts of its account and forum cards twice: once after
 * launch with no credentials, then after storing alice's credentials and calling
 * refreshNavigation.
 */
package com.wellaren;

import com.wellaren.activity.MainActivity;
import com.reverse.phone.number.lookup.verify.R;

import org.junit.Test;

/**
 * The README's start command: starts the forum server from stubs/, launches MainActivity and prints
 * what the account screen shows, signed out and then signed in as alice. Not part of the tests.
 */
public class Launch extends ForumTestBase {
    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        print("Signed out", activity);
        storeCredentials("alice", "wonderland");
        activity.refreshNavigation();
        print("Signed in as alice", activity);
    }

    private static void print(String title, final MainActivity activity) throws InterruptedException {
        // Waits until the forum card shows text before printing.
        until(() -> !texts(activity, R.id.card_forum).isEmpty());
        System.out.println("== " + title + ": " + activity.getTitle());
        System.out.println("Account card: " + texts(activity, R.id.card_account));
        System.out.println("Forum card:   " + texts(activity, R.id.card_forum));
    }
}
