/*
 * Forum list screen for the server list named "People".
 */
package com.wellaren.activity.forum;

public final class ForumPeopleActivity extends ForumListActivity {
    @Override
    protected String list() {
        return "People";
    }
}
