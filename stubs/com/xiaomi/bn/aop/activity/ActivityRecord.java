// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.aop.activity;

import android.os.SystemClock;

/** Per-activity tracking record; holds when it was made. */
public class ActivityRecord {
    private final long createdAt = SystemClock.elapsedRealtime();

    public ActivityRecord() {
    }

    @Override
    public String toString() {
        return "ActivityRecord{createdAt=" + createdAt + "}";
    }
}
