// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/** Click throttle with its own clock: true within 500 ms of the last accepted click. */
public final class ClickGuard {
    private static final FastClickCheck CHECK = new FastClickCheck(500L);

    private ClickGuard() {
    }

    public static boolean isFastClick() {
        return CHECK.isFast();
    }
}
