/*
 * Holder for enums; the names of the ForumDisplayMode constants also serve as server list names.
 */
package com.wellaren.context;

public final class Enums {
    private Enums() {
    }

    /** Which of a user's threads a posts list shows. */
    public enum ForumDisplayMode {
        StartedBy, RepliedBy
    }
}
