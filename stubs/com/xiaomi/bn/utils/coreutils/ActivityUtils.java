// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.app.Activity;
import android.os.Build;

/** Activity helpers. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** True when the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }
}
