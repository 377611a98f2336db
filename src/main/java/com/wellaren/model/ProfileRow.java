/*
 * Plain holder; ForumManager fills one for each key of a profile's fields object.
 */
package com.wellaren.model;

/**
 * One name/value row of a profile or statistics card, or a custom profile field.
 */
public final class ProfileRow {
    public String name;
    public String value;
}
