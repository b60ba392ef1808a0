// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Durations and relative times as display text (Chinese wording, like the app's strings). */
public final class TimeFormatUtils {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeFormatUtils() {
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" when it reaches an hour or when withHours is true. */
    public static String formatDuration(long durationMs, boolean withHours) {
        long total = Math.max(0, (durationMs + 500) / 1000);
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        if (withHours || h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前", "N个月前" or "N年前", counted from now back to time. */
    public static String formatRelativeTime(long time, long now) {
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        }
        if (diff < 30 * DAY) {
            return (diff / DAY) + "天前";
        }
        if (diff < 365 * DAY) {
            return (diff / (30 * DAY)) + "个月前";
        }
        return (diff / (365 * DAY)) + "年前";
    }

    /**
     * Relative text (see {@link #formatRelativeTime}) while time is less than maxRelativeDays
     * days before now; older times are formatted with the SimpleDateFormat pattern.
     */
    public static String formatTime(long time, long now, int maxRelativeDays, String pattern) {
        if (now - time < maxRelativeDays * DAY) {
            return formatRelativeTime(time, now);
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
