// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.aop;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.xiaomi.bn.aop.util.AopUtil;

/** Auto-tracking hooks. This stand-in has no tracking backend: it writes each event to the log. */
public final class AopAutoTrackHelper {
    private static final String TAG = "AopAutoTrack";

    private AopAutoTrackHelper() {
    }

    /** Logs a click with the view's class, id name and inflation tag. */
    public static void trackViewOnClick(View view) {
        if (view == null) {
            Log.d(TAG, "click: null view");
            return;
        }
        Log.d(TAG, "click: " + view.getClass().getSimpleName() + " id=" + idName(view)
                + " tag=" + AopUtil.getAopTag(view));
    }

    /** Logs a caught exception with its stack trace. */
    public static void trackException(Throwable t) {
        Log.w(TAG, "exception: " + t, t);
    }

    public static void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(TAG, "focus " + (hasFocus ? "gained" : "lost") + ": "
                + (activity == null ? "null" : activity.getClass().getName()));
    }

    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return "none";
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }
}
