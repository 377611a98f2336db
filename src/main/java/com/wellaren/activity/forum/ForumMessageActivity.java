/*
 * Forum list screen for the server list named "Messages".
 */
package com.wellaren.activity.forum;

public final class ForumMessageActivity extends ForumListActivity {
    @Override
    protected String list() {
        return "Messages";
    }
}
