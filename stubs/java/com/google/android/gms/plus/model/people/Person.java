/* Google sign-in stand-in (no sign-in service is rebuilt here): the signed-in person. */
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in has no profile picture or page. */
    public String getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
