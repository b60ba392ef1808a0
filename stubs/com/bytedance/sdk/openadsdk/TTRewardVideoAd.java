// Stand-in for TTRewardVideoAd of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A rewarded video. Each loaded ad can be shown once. */
public interface TTRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
