/*
 * Shows a ForumStatisticsFragment in the root content view, with the starting intent's extras as
 * its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.activity.BaseActivity;
import com.wellaren.forum.profile.ForumStatisticsFragment;

public final class ForumStatisticsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(new ForumStatisticsFragment(), getIntent().getExtras());
    }
}
