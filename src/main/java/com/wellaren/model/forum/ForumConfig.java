/*
 * Filled by ForumManager.loadForumInfo. A flag the server leaves out stays null, which ForumModule
 * reads as off.
 */
package com.wellaren.model.forum;

/**
 * A forum's own settings as its server gives them; each flag is "1" when on.
 */
public final class ForumConfig {
    public String memberListFlag;
    public String registrationFlag;
    public String searchFlag;
    public String restrictedFlag;
    public String messagesFlag;
    public String conversationsFlag;
}
