package com.wellaren.activity;

import static org.junit.Assert.assertEquals;

import com.reverse.phone.number.lookup.verify.R;
import com.wellaren.ForumTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MainActivityTest extends ForumTestBase {
    @Test
    public void signedOutAccountScreenShowsTheServersRows() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> !texts(activity, R.id.card_forum).isEmpty());
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity, R.id.card_forum));
    }
}
