// Stand-in for TTAdSdk of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Entry point of the ad SDK. init only records the config: ads load from the stand-in's own
 * in-memory catalogue, so getAdManager works whether or not init ran.
 */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = StandInAdNative::new;
    private static volatile TTAdConfig config;
    private static volatile Context appContext;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        appContext = context == null ? null : context.getApplicationContext();
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Application context from init, or null before init; used when a loader gets no context. */
    static Context appContext() {
        return appContext;
    }
}
