// Stand-in for WMRouter's DefaultUriRequest; no registry serves WMRouter.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.activity.ActivityHandler;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

import java.io.Serializable;

/**
 * Request builder: putExtra(...) fills the intent-extras Bundle (request field
 * ActivityHandler.FIELD_INTENT_EXTRA) that reaches the started activity; start() routes it
 * through Router.
 */
public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    /**
     * Routes the data URI of the activity's intent (e.g. a deep link received by a proxy
     * activity), passing the intent's extras on. A missing URI completes with 400.
     */
    public static void startFromProxyActivity(Activity activity, OnCompleteListener listener) {
        Intent intent = activity == null ? null : activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        DefaultUriRequest request = new DefaultUriRequest(activity, data);
        request.onComplete(listener);
        if (data == null) {
            Log.e("WMRouter", "startFromProxyActivity: intent has no data URI");
            if (listener != null) {
                listener.onError(request, UriResult.CODE_BAD_REQUEST);
            }
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            request.extras().putAll(extras);
        }
        request.start();
    }

    /** The intent-extras Bundle, created and stored on first use. */
    private Bundle extras() {
        Bundle bundle = getField(Bundle.class, ActivityHandler.FIELD_INTENT_EXTRA, null);
        if (bundle == null) {
            bundle = new Bundle();
            putField(ActivityHandler.FIELD_INTENT_EXTRA, bundle);
        }
        return bundle;
    }

    public DefaultUriRequest putExtra(String name, String value) {
        extras().putString(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, int value) {
        extras().putInt(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, long value) {
        extras().putLong(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, boolean value) {
        extras().putBoolean(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Parcelable value) {
        extras().putParcelable(name, value);
        return this;
    }

    /** Also takes boxed numbers (Kotlin Int?/Long?) and Serializable lists such as ArrayList. */
    public DefaultUriRequest putExtra(String name, Serializable value) {
        extras().putSerializable(name, value);
        return this;
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }

    /** Routes this request through Router (see Router.init). */
    public void start() {
        Router.startUri(this);
    }
}
