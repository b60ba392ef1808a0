// Stand-in for the MIUI WebView wrapper's CookieManager (com.miui.webkit_api); no registry serves that wrapper.
package com.miui.webkit_api;

import android.os.Build;

/** Cookie store of the WebView; every call is handed on to android.webkit.CookieManager. */
public final class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    // Looked up per call: the platform instance needs the WebView provider, which is
    // loaded on first use.
    private static android.webkit.CookieManager platform() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setCookie(String url, String value) {
        platform().setCookie(url, value);
    }

    /** Writes cookies to storage; before API 21 CookieSyncManager does this instead. */
    public void flush() {
        if (Build.VERSION.SDK_INT >= 21) {
            platform().flush();
        }
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        if (Build.VERSION.SDK_INT >= 21) {
            platform().removeAllCookies(null);
        } else {
            platform().removeAllCookie();
        }
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        if (Build.VERSION.SDK_INT >= 21) {
            platform().removeSessionCookies(null);
        } else {
            platform().removeSessionCookie();
        }
    }
}
