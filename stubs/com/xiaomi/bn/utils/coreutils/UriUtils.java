// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.net.Uri;

/** Query editing on hierarchical URIs; opaque URIs are returned unchanged. */
public final class UriUtils {
    private UriUtils() {
    }

    /** Sets the parameter to the value: an existing one is replaced in place, else it is appended. */
    public static Uri addOrModifyQuery(Uri uri, String key, String value) {
        if (uri == null || key == null || uri.isOpaque()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        boolean replaced = false;
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) {
                if (!replaced) {
                    builder.appendQueryParameter(key, value);
                    replaced = true;
                }
                continue;
            }
            for (String v : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, v);
            }
        }
        if (!replaced) {
            builder.appendQueryParameter(key, value);
        }
        return builder.build();
    }

    /** Removes every occurrence of the parameter. */
    public static Uri removeQueryByKey(Uri uri, String key) {
        if (uri == null || key == null || uri.isOpaque()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) {
                continue;
            }
            for (String v : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, v);
            }
        }
        return builder.build();
    }
}
