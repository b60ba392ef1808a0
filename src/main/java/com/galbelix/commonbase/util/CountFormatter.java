package com.galbelix.commonbase.util;

import java.util.Locale;

/**
 * Counts (likes, coins, comments) as shown in the app: below 10000 as is, from 10000 in units of
 * ten thousand with one decimal, so 12345 gives "1.2w" and 20000 gives "2w".
 */
public class CountFormatter {

    public static String format(long count) {
        return formatCount(count);
    }

    public static String format(int count) {
        return formatCount((long) count);
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(Locale.US, "%.1f", count / 10000f);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "w";
    }
}
