package com.galbelix.commonbase.util;

import java.util.Locale;

/**
 * Counts as shown in the app.
 */
public class TextFormatter {

    /** Below 10000 as is; from 10000 in units of ten thousand with one decimal: 12345 gives "1.2w". */
    public static String formatCount(int count) {
        return format(count);
    }

    /** The same for the long counts of a video (likes, comments, shares). */
    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(Locale.US, "%.1f", count / 10000d);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "w";
    }
}
