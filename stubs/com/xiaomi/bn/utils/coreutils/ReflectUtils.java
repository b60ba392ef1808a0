// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Field access by reflection, private and static fields included. The field is looked up on
 * the class and its superclasses; for a static field the target is ignored (may be null).
 * Failures are thrown as IllegalStateException.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object getFieldValue(Class<?> clazz, Object target, String fieldName) {
        Field field = findField(clazz, fieldName);
        try {
            return field.get(Modifier.isStatic(field.getModifiers()) ? null : target);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot read " + clazz.getName() + "." + fieldName, e);
        }
    }

    public static void setFieldValue(Class<?> clazz, Object target, String fieldName, Object value) {
        Field field = findField(clazz, fieldName);
        try {
            field.set(Modifier.isStatic(field.getModifiers()) ? null : target, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot write " + clazz.getName() + "." + fieldName, e);
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        if (clazz == null || fieldName == null) {
            throw new IllegalStateException("class and field name are required");
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Try the superclass.
            }
        }
        throw new IllegalStateException("no field " + fieldName + " in " + clazz.getName());
    }
}
