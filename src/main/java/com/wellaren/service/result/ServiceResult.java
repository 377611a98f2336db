/*
 * Carries a server call's outcome to callers as public fields; failure builds one for a call that
 * threw.
 */
package com.wellaren.service.result;

import com.wellaren.util.ErrorLogger;

/**
 * The outcome of a server call: success, the server's message, and the data on success.
 */
public final class ServiceResult<T> {
    public boolean success;
    public String message;
    public T data;

    /** A call that did not reach an answer: logged, with the error as its message. */
    public static <T> ServiceResult<T> failure(Exception ex) {
        ErrorLogger.log(ex);
        // The new result keeps success false and data null; String.valueOf turns a null exception
        // message into the text "null".
        ServiceResult<T> result = new ServiceResult<>();
        result.message = String.valueOf(ex.getMessage());
        return result;
    }
}
