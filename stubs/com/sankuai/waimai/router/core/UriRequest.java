// Stand-in for WMRouter's UriRequest; no registry serves WMRouter.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A routing request: the caller's context, the target URI and a bag of named fields that
 * interceptors and handlers share (e.g. the intent-extras Bundle under
 * "com.sankuai.waimai.router.activity.intent_extra").
 */
public class UriRequest {
    private final Context context;
    private Uri uri;
    private final Map<String, Object> fields = new HashMap<>();
    private OnCompleteListener onCompleteListener;

    public UriRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    public UriRequest(Context context, String uri) {
        this(context, uri == null ? Uri.EMPTY : Uri.parse(uri));
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    /** Stores a field; a null value removes it. */
    public UriRequest putField(String key, Object value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
        return this;
    }

    /** Returns the field if it is present and of the given type, else defaultValue. */
    public <T> T getField(Class<T> clazz, String key, T defaultValue) {
        Object value = fields.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    public <T> T getField(Class<T> clazz, String key) {
        return getField(clazz, key, null);
    }

    public boolean hasField(String key) {
        return fields.containsKey(key);
    }

    /** Listener told about the final result when the request finishes. */
    public UriRequest onComplete(OnCompleteListener listener) {
        this.onCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    @Override
    public String toString() {
        return "UriRequest{" + uri + "}";
    }
}
