package com.galbelix.commonbase.device;

import android.net.Uri;

import com.galbelix.commonbase.network.CommonCookieJar;

/**
 * Decides which outside links the app opens.
 */
public class ModuleInitializer2 {

    /**
     * True when the URL's host is one of the app's trusted hosts (or a subdomain of one).
     */
    public static boolean isUrlAllowed(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && CommonCookieJar.getInstance().isWhitelistedHost(host);
    }
}
