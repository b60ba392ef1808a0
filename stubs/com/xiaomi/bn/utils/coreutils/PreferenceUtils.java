// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named SharedPreferences files (private mode); writes are applied asynchronously. A value
 * stored under the key with another type reads as the default.
 */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        try {
            return prefs(context, name).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        try {
            return prefs(context, name).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        try {
            return prefs(context, name).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        try {
            return prefs(context, name).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putLong(Context context, String name, String key, long value) {
        prefs(context, name).edit().putLong(key, value).apply();
    }
}
