/*
 * Shows a ForumSettingsFragment with the intent's extras as its arguments. It places the fragment
 * through getFragmentManager rather than BaseActivity.show, which uses the support fragment
 * manager.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.activity.BaseActivity;
import com.wellaren.forum.profile.ForumSettingsFragment;

public final class ForumSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ForumSettingsFragment fragment = new ForumSettingsFragment();
        Bundle extras = getIntent().getExtras();
        // Never null, so that a missing module id closes the screen.
        fragment.setArguments(extras == null ? new Bundle() : extras);
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
