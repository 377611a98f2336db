/*
 * Formats a moment with the device's medium date format and time format, joined by a space, both
 * in a chosen time zone.
 */
package com.wellaren.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.TimeZone;

public final class DateFormatter {
    private DateFormatter() {
    }

    /** The date and time in the user's formats, in the given time zone. */
    public static String formatDate(Context context, Date date, TimeZone timeZone) {
        java.text.DateFormat day = DateFormat.getMediumDateFormat(context);
        java.text.DateFormat time = DateFormat.getTimeFormat(context);
        // Both formatters need the zone, or they would print in the device's default zone.
        day.setTimeZone(timeZone);
        time.setTimeZone(timeZone);
        return day.format(date) + " " + time.format(date);
    }
}
