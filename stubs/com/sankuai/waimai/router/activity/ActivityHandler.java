// Stand-in for WMRouter's activity-starting handler; no registry serves WMRouter.
package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * Starts one Activity, given as a Class or a class name. The request's Bundle field
 * {@link #FIELD_INTENT_EXTRA} becomes the intent extras; an Integer field
 * {@link #FIELD_REQUEST_CODE} makes it startActivityForResult (Activity contexts only).
 * The request URI is set as the intent data.
 */
public class ActivityHandler extends UriHandler {
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    private static final String TAG = "WMRouter";

    private final Object target;

    /** @param target an Activity subclass or its fully qualified class name */
    public ActivityHandler(Object target) {
        this.target = target;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Context context = request.getContext();
        Class<?> activityClass = resolve(context);
        if (activityClass == null) {
            callback.onComplete(UriResult.CODE_NOT_FOUND);
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.setData(request.getUri());
        Bundle extras = request.getField(Bundle.class, FIELD_INTENT_EXTRA, null);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Integer requestCode = request.getField(Integer.class, FIELD_REQUEST_CODE, null);
        try {
            if (context instanceof Activity) {
                if (requestCode != null) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (RuntimeException e) { // ActivityNotFoundException, SecurityException, ...
            Log.e(TAG, "cannot start " + activityClass.getName() + " for " + request.getUri(), e);
            callback.onComplete(UriResult.CODE_ERROR);
            return;
        }
        callback.onComplete(UriResult.CODE_SUCCESS);
    }

    private Class<?> resolve(Context context) {
        if (target instanceof Class) {
            return (Class<?>) target;
        }
        String name = String.valueOf(target);
        try {
            ClassLoader loader = context.getClassLoader();
            return Class.forName(name, false, loader != null ? loader : getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "route target class not found: " + name);
            return null;
        }
    }

    @Override
    public String toString() {
        return "ActivityHandler{" + (target instanceof Class ? ((Class<?>) target).getName() : target) + "}";
    }
}
