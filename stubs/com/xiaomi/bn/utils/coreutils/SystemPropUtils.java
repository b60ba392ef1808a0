// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/** Reads Android system properties (android.os.SystemProperties, through reflection). */
public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    /** The property's value, or "" when it is unset or cannot be read. */
    public static String get(String key) {
        if (key == null) {
            return "";
        }
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
