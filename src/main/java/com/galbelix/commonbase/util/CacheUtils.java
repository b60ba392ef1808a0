/*
 * Measures and empties the app's internal and external cache folders by walking their trees with
 * plain file calls. A null or missing folder counts as empty.
 */
package com.galbelix.commonbase.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external): their size for display, and clearing them.
 */
public class CacheUtils {

    /** e.g. "0B", "12.5KB", "3.2MB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // Below 1 KB the byte count is shown whole, e.g. 900 gives "900B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until under 1024 or at GB: 5,000,000 bytes gives 4882.8KB, then 4.8MB;
        // anything past 1024 GB stays in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** Deletes everything inside the cache folders; the folders stay. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder is emptied before its own delete, since File.delete removes only empty
            // folders.
            deleteContents(child);
            child.delete();
        }
    }
}
