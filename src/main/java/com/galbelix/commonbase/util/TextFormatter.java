package com.galbelix.commonbase.util;

/**
 * Counts as shown in the app: the same as {@link CountFormatter}, under the name some callers use.
 */
public class TextFormatter {
    public static String formatCount(int count) {
        return CountFormatter.formatCount(count);
    }

    public static String format(long count) {
        return CountFormatter.formatCount(count);
    }
}
