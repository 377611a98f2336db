/*
 * Shows a ForumProfileTabFragment in the root content view and passes the starting intent's extras
 * on unchanged as its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.activity.BaseActivity;
import com.wellaren.forum.profile.ForumProfileTabFragment;

public final class ForumProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(new ForumProfileTabFragment(), getIntent().getExtras());
    }
}
