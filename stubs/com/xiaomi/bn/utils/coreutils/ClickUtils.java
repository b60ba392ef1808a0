// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/** Drops repeated taps: true means "too soon after the last accepted tap, ignore it". */
public final class ClickUtils {
    private static final FastClickCheck CLICK = new FastClickCheck(500L);
    private static final FastClickCheck DOUBLE_CLICK = new FastClickCheck(800L);

    private ClickUtils() {
    }

    /** True within 500 ms of the last accepted click. */
    public static boolean isFastClick() {
        return CLICK.isFast();
    }

    /** True within 800 ms of the last accepted click (kept apart from isFastClick). */
    public static boolean isFastDoubleClick() {
        return DOUBLE_CLICK.isFast();
    }
}
