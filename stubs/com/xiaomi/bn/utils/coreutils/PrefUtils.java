// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;

/**
 * Named SharedPreferences files; the same store as {@link PreferenceUtils}.
 */
public final class PrefUtils {
    private PrefUtils() {
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return PreferenceUtils.getString(context, name, key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        PreferenceUtils.putString(context, name, key, value);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return PreferenceUtils.getBoolean(context, name, key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        PreferenceUtils.putBoolean(context, name, key, value);
    }

    public static void putLong(Context context, String name, String key, long value) {
        PreferenceUtils.putLong(context, name, key, value);
    }

    /** Removes every key of the file. */
    public static void clear(Context context, String name) {
        PreferenceUtils.prefs(context, name).edit().clear().apply();
    }
}
