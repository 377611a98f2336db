/*
 * Colours an activity's action bar from the settings; BaseActivity calls it from onCreate for
 * every screen.
 */
package com.wellaren.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** Paints the activity's action bar in the settings' ActionBarBgColor. */
    public static void apply(Activity activity) {
        ApplicationContext context = (ApplicationContext) activity.getApplicationContext();
        // The cast requires an AppCompatActivity. A theme without an action bar gives null, and
        // the colouring is then skipped.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(context.configManager.settings.ActionBarBgColor)));
        }
    }
}
