package com.galbelix.commonbase.util;

import java.util.Collection;

/**
 * Null-safe checks on plain values.
 */
public class BaseTypeUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String ensureStringNotNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The value, or "" when it is null or the text "null".
     */
    public static String ensureStringValidate(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }
}
