/*
 * Forum list screen for the "Search" list; the query travels in the extras as ARG_SEARCH_QUERY.
 */
package com.wellaren.activity.forum;

public final class ForumSearchActivity extends ForumListActivity {
    @Override
    protected String list() {
        return "Search";
    }
}
