// Part of the stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader behind TTAdManager.createAdNative. It never touches the network: each request takes
 * entries from StandInAdCatalog and reports them on the main looper, as a real SDK would after
 * its network call.
 */
final class StandInAdNative implements TTAdNative {
    /** Reported when the slot has no code id. */
    static final int ERROR_NO_CODE_ID = 40004;
    /** Most ads one draw-feed request returns. */
    private static final int MAX_ADS_PER_REQUEST = 3;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    StandInAdNative(Context context) {
        this.context = context != null ? context : TTAdSdk.appContext();
    }

    @Override
    public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
        if (listener == null) {
            return;
        }
        if (adSlot == null || isEmpty(adSlot.codeId())) {
            main.post(() -> listener.onError(ERROR_NO_CODE_ID, "ad slot has no code id"));
            return;
        }
        int count = Math.min(Math.max(adSlot.adCount(), 1), MAX_ADS_PER_REQUEST);
        List<TTDrawFeedAd> ads = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ads.add(new StandInDrawFeedAd(context, StandInAdCatalog.next()));
        }
        main.post(() -> listener.onDrawFeedAdLoad(ads));
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        if (adSlot == null || isEmpty(adSlot.codeId())) {
            main.post(() -> listener.onError(ERROR_NO_CODE_ID, "ad slot has no code id"));
            return;
        }
        TTRewardVideoAd ad = new StandInRewardVideoAd();
        // Load first, then the video is "cached" - the order the app expects.
        main.post(() -> listener.onRewardVideoAdLoad(ad));
        main.post(listener::onRewardVideoCached);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
