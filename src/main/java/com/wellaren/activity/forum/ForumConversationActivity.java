/*
 * Forum list screen for the server list named "Conversations".
 */
package com.wellaren.activity.forum;

public final class ForumConversationActivity extends ForumListActivity {
    @Override
    protected String list() {
        return "Conversations";
    }
}
