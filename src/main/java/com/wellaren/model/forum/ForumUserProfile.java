/*
 * Built by ForumManager.getUserProfile. The dates come from millisecond timestamps. customFields
 * holds one row per entry of the server's fields object, or is null when the server sends none.
 */
package com.wellaren.model.forum;

import com.wellaren.model.ProfileRow;

import java.util.Date;
import java.util.List;

/**
 * A forum member's profile; a field the server does not give stays null.
 */
public final class ForumUserProfile {
    public String userId;
    public String userName;
    public String displayName;
    public String avatarUrl;
    public Boolean online;
    public Date lastActivity;
    public Date registerDate;
    public Long postCount;
    public Long followingCount;
    public Long followerCount;
    public List<ProfileRow> customFields;
}
