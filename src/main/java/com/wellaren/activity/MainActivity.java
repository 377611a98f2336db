/*
 * Launcher screen that shows the account fragment for the forum module id read from the settings.
 * It rebuilds that fragment when a sign-in or sign-up it started comes back.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;

import com.wellaren.forum.profile.ForumAccountFragment;

/**
 * The launcher: the account screen of the forum module named in the settings.
 */
public final class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshNavigation();
    }

    /** Rebuilds the account screen. */
    public void refreshNavigation() {
        Bundle args = new Bundle();
        // The id comes from settings.json, so the launcher always shows the one configured forum.
        args.putLong("ARG_MODULE_ID", appContext.configManager.settings.ForumModuleId);
        show(new ForumAccountFragment(), args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the sign-in, 7 the sign-up that the account screen starts.
        if (requestCode == 3 || requestCode == 7) {
            // Rebuilt whatever the result code is, so a cancelled sign-in also redraws the screen.
            refreshNavigation();
        }
    }
}
