// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.logger;

import android.util.Log;

/**
 * Logging through android.util.Log. Calls without a tag use "Logger". Levels: log and
 * logWithTag at INFO, d and debug at DEBUG, warn at WARN, e and error at ERROR.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "Logger";

    private Logger() {
    }

    public static void log(String msg) {
        Log.i(DEFAULT_TAG, text(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    public static void log(String tag, Throwable t) {
        Log.i(tag(tag), String.valueOf(t), t);
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag(tag), String.valueOf(t), t);
    }

    public static void error(String msg) {
        Log.e(DEFAULT_TAG, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }
}
