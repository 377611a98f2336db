/* Google sign-in stand-in (no sign-in service is rebuilt here): the result of an API call. */
package com.google.android.gms.common.api;

/**
 * No getStatus() here, unlike the library's Result.
 */
public interface Result {
}
