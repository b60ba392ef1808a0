// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads any named SharedPreferences file; the overload follows the default value's type.
 * A key stored with another type throws ClassCastException.
 */
public final class SpUtil {
    private SpUtil() {
    }

    /** The keys currently stored in the file (a copy). */
    public static Set<String> getKeys(Context context, String name) {
        return new HashSet<>(PreferenceUtils.prefs(context, name).getAll().keySet());
    }

    public static String get(Context context, String name, String key, String defValue) {
        return PreferenceUtils.prefs(context, name).getString(key, defValue);
    }

    public static long get(Context context, String name, String key, long defValue) {
        return PreferenceUtils.prefs(context, name).getLong(key, defValue);
    }

    public static int get(Context context, String name, String key, int defValue) {
        return PreferenceUtils.prefs(context, name).getInt(key, defValue);
    }

    public static float get(Context context, String name, String key, float defValue) {
        return PreferenceUtils.prefs(context, name).getFloat(key, defValue);
    }

    public static boolean get(Context context, String name, String key, boolean defValue) {
        return PreferenceUtils.prefs(context, name).getBoolean(key, defValue);
    }
}
