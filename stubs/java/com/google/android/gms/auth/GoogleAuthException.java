/* Google sign-in stand-in (no sign-in service is rebuilt here): the error GoogleAuthUtil throws. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
