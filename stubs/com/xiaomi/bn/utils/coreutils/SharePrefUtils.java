// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;

/**
 * Named SharedPreferences files; the same store as {@link PreferenceUtils}.
 */
public final class SharePrefUtils {
    private SharePrefUtils() {
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return PreferenceUtils.getInt(context, name, key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        PreferenceUtils.putInt(context, name, key, value);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return PreferenceUtils.getString(context, name, key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        PreferenceUtils.putString(context, name, key, value);
    }
}
