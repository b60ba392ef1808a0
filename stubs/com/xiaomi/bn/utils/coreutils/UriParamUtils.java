// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters of a Uri. */
public final class UriParamUtils {
    private UriParamUtils() {
    }

    /** Each query name with its first (decoded) value, in order; empty for null or opaque URIs. */
    public static Map<String, String> getQueryParams(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            params.put(name, value == null ? "" : value);
        }
        return params;
    }
}
