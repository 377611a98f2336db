/*
 * Writes a throwable with its stack trace to the Android error log, tagged "Wellaren".
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable ex) {
        Log.e("Wellaren", String.valueOf(ex.getMessage()), ex);
    }
}
