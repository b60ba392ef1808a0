// Stand-in for the MIUI WebView wrapper's VersionInfo (com.miui.webkit_api); no registry serves that wrapper.
package com.miui.webkit_api;

/** Version of the MIUI WebView core behind the wrapper. */
public final class VersionInfo {

    private VersionInfo() {
    }

    /**
     * This stand-in runs on the platform android.webkit WebView, which has no MIUI core, so
     * there is no core version: 0, which is below every MIUI core feature threshold.
     */
    public static int getCoreIntVersion() {
        return 0;
    }
}
