/*
 * Base for the forum list screens. Each subclass names a server list, which onCreate adds to the
 * intent's extras as ARG_LIST before showing a ForumListFragment with those extras as its
 * arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.activity.BaseActivity;
import com.wellaren.fragment.ForumListFragment;

/**
 * A plain list from the forum server; the list screens differ only in which list.
 */
public abstract class ForumListActivity extends BaseActivity {
    /** The server's name of the list. */
    protected abstract String list();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        args.putString("ARG_LIST", list());
        show(new ForumListFragment(), args);
    }
}
