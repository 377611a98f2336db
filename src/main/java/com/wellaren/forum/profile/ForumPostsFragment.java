/*
 * An enum's toString gives its constant name, so StartedBy is sent to the server as the list
 * "StartedBy".
 */
package com.wellaren.forum.profile;

import com.wellaren.fragment.ForumListFragment;

/**
 * The threads a user started or replied in, by ARG_DISPLAY_MODE (a ForumDisplayMode).
 */
public final class ForumPostsFragment extends ForumListFragment {
    @Override
    protected String list() {
        return getArguments().getSerializable("ARG_DISPLAY_MODE").toString();
    }
}
