/*
 * Chooses black or white to contrast with a given colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** White on a dark colour, black on a light one (by perceived brightness). */
    public static int getContrastColor(int color) {
        // Pure red gives 0.299 × 255 ≈ 76, under 128, so white; grey 128,128,128 gives exactly
        // 128, so black.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness < 128 ? Color.WHITE : Color.BLACK;
    }
}
