package com.galbelix.commonbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {
    /** From an activity the result comes back to it; any other context just starts the screen. */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ActivityStarter.startActivitySafely(context, intent);
        }
    }
}
