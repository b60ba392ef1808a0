// Stand-in for Xiaomi MiStat's MiStat entry point; no registry serves the MiStat SDK.
package com.xiaomi.stat;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Page statistics. Nothing is uploaded: a page's start time is kept in memory until its end,
 * and the finished page view is logged with its duration and parameters.
 */
public final class MiStat {
    private static final String TAG = "MiStat";
    private static final Map<String, Long> PAGE_STARTS = new HashMap<>();

    private MiStat() {
    }

    public static void trackPageStart(String pageName) {
        if (pageName == null) {
            return;
        }
        synchronized (PAGE_STARTS) {
            PAGE_STARTS.put(pageName, SystemClock.elapsedRealtime());
        }
    }

    public static void trackPageEnd(String pageName, MiStatParams params) {
        if (pageName == null) {
            return;
        }
        Long start;
        synchronized (PAGE_STARTS) {
            start = PAGE_STARTS.remove(pageName);
        }
        // An end without a start has no duration; it is still logged, marked -1.
        long duration = start == null ? -1L : SystemClock.elapsedRealtime() - start;
        Log.d(TAG, "page " + pageName + " duration=" + duration + "ms params="
                + (params == null ? "{}" : params.toString()));
    }
}
