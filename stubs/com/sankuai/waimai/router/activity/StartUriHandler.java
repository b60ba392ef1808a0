// Stand-in for WMRouter's StartUriHandler; no registry serves WMRouter.
package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * Last resort: starts the request URI as a view intent when an activity of another app takes it
 * (404 otherwise, so that a link this app declares does not come back to it).
 */
public class StartUriHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Context context = request.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean otherApp = false;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            otherApp |= !context.getPackageName().equals(info.activityInfo.packageName);
        }
        if (!otherApp) {
            callback.onComplete(UriResult.CODE_NOT_FOUND);
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onComplete(UriResult.CODE_NOT_FOUND);
            return;
        }
        callback.onComplete(UriResult.CODE_SUCCESS);
    }
}
