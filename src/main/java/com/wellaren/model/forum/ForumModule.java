/*
 * Per-module state that ForumManager caches by id and fills in as loads complete. The query
 * methods below read that state without calling the server.
 */
package com.wellaren.model.forum;

/**
 * One forum the app shows: its settings, the signed-in user's profile and its statistics, each
 * null until loaded.
 */
public final class ForumModule {
    public final long id;
    public ForumConfig forumConfig;
    public ForumUserProfile profile;
    public ForumStatistics statistics;

    public ForumModule(long id) {
        this.id = id;
    }

    /**
     * Depends only on the loaded profile, not on whether ForumManager still holds a session.
     */
    public boolean isSignedIn() {
        return profile != null;
    }

    public boolean canSearch() {
        // A null config, or a flag other than "1" (such as "0" or null), counts as off.
        return forumConfig != null && "1".equals(forumConfig.searchFlag);
    }

    public boolean isRestricted() {
        return forumConfig != null && "1".equals(forumConfig.restrictedFlag);
    }

    public boolean supportsMessages() {
        return forumConfig != null && "1".equals(forumConfig.messagesFlag);
    }

    public boolean supportsConversations() {
        return forumConfig != null && "1".equals(forumConfig.conversationsFlag);
    }
}
