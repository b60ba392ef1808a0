/*
 * Starts an activity from any context and hides start failures except in debug builds.
 */
package com.galbelix.commonbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityStarter {
	 public static void startActivitySafely(Context context, Intent intent) {
        // A context that is not an Activity has no task to join, so the intent needs NEW_TASK.
        if(!(context instanceof Activity)){
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    	try {
        context.startActivity(intent);
    	   } catch (Exception e) {
            // Release builds ignore the failure silently, while debug builds rethrow it.
            if (AppInfo.isDebugMode()) {
                throw new RuntimeException(e);
            }
        	}

	}
}
