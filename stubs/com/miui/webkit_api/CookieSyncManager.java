// Stand-in for the MIUI WebView wrapper's CookieSyncManager (com.miui.webkit_api); no registry serves that wrapper.
package com.miui.webkit_api;

import android.content.Context;

/** Syncs WebView cookies to storage; handed on to android.webkit.CookieSyncManager. */
@SuppressWarnings("deprecation")
public final class CookieSyncManager {
    private static CookieSyncManager instance;

    private final android.webkit.CookieSyncManager platform;

    private CookieSyncManager(android.webkit.CookieSyncManager platform) {
        this.platform = platform;
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Invalid context argument");
        }
        if (instance == null) {
            instance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
        }
        return instance;
    }

    public void sync() {
        platform.sync();
    }
}
