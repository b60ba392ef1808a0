// Part of the stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A rewarded video. Showing it plays nothing: it posts onAdShow,
 * onVideoComplete, onRewardVerify(true, ...) and onAdClose to the main looper, in that order.
 * The listener is read when each event fires, so a later setRewardAdInteractionListener wins.
 */
final class StandInRewardVideoAd implements TTRewardVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean shown;

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A second call on the same ad does nothing, as each ad plays once. */
    @Override
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        main.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onAdShow();
            }
        });
        main.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onVideoComplete();
            }
        });
        main.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onRewardVerify(true, StandInAdCatalog.REWARD_AMOUNT, StandInAdCatalog.REWARD_NAME);
            }
        });
        main.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onAdClose();
            }
        });
    }
}
