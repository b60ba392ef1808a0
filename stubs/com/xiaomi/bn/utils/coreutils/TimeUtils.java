// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/** Time helpers. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** True when the millisecond time falls on today's date in the default time zone. */
    public static boolean isToday(long timeMillis) {
        return DateUtils.isToday(timeMillis);
    }
}
