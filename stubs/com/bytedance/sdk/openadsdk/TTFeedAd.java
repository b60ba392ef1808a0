// Stand-in for TTFeedAd of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A feed ad with a video creative. */
public interface TTFeedAd extends TTNativeAd {
    TTImage getVideoCoverImage();

    /** The view that plays the creative; the app adds it to its own container. */
    View getAdView();

    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
