/*
 * Forwards page start and end events to the statistics SDK; an IllegalStateException from the SDK
 * is rethrown only in debug builds and otherwise ignored.
 */
package com.galbelix.commonbase.statistics;

import android.app.Activity;

import com.galbelix.commonbase.util.AppInfo;
import com.xiaomi.stat.MiStat;
import com.xiaomi.stat.MiStatParams;

public class PageTracker {

    public static void startPageTracking(Activity activity, String pageName) {
        try {
            MiStat.trackPageStart(pageName);
        } catch (IllegalStateException e) {
            if (AppInfo.isDebugMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void endPageTracking(Activity activity, String pageName) {
        try {
            MiStatParams params = new MiStatParams();
            // The end event carries the activity's simple class name, or an empty string when no
            // activity is given.
            params.putString("activity", activity == null ? "" : activity.getClass().getSimpleName());
            MiStat.trackPageEnd(pageName, params);
        } catch (IllegalStateException e) {
            if (AppInfo.isDebugMode()) {
                throw new RuntimeException(e);
            }
        }
    }
}
