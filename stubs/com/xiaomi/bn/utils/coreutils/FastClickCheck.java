// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.os.SystemClock;

/** Shared logic of the click throttles: a click within the interval of the last accepted one is "fast". */
final class FastClickCheck {
    private final long intervalMs;
    private long lastAccepted = Long.MIN_VALUE / 2;

    FastClickCheck(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    synchronized boolean isFast() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastAccepted < intervalMs) {
            return true;
        }
        lastAccepted = now;
        return false;
    }
}
