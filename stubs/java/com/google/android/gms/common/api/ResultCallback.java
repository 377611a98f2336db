/* Google sign-in stand-in (no sign-in service is rebuilt here): told of an API call's result. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
