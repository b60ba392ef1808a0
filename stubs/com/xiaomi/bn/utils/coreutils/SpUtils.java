// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;

/**
 * The app's default SharedPreferences file ("<package>_preferences"). A value stored under
 * the key with another type reads as the default.
 */
public final class SpUtils {
    private SpUtils() {
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return PreferenceUtils.prefs(context, context.getPackageName() + "_preferences");
    }

    public static String getString(Context context, String key, String defValue) {
        try {
            return prefs(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
