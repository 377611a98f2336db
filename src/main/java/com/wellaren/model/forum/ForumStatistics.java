/*
 * Filled by ForumManager.getStatistics from the server's counts, each read as a long.
 */
package com.wellaren.model.forum;

/**
 * A forum's counts; a count the server does not give stays null.
 */
public final class ForumStatistics {
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
