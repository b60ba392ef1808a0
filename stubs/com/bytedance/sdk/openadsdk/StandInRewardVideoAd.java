// Part of the stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A rewarded video. Showing it plays nothing: it posts onAdShow to the main looper, then
 * onVideoComplete and onRewardVerify(true, ...) once the video has played out (VIDEO_MS), and
 * onAdClose when the viewer closes it after that (CLOSE_MS later), as in the SDK.
 * The listener is read when each event fires, so a later setRewardAdInteractionListener wins.
 */
final class StandInRewardVideoAd implements TTRewardVideoAd {
    static final long VIDEO_MS = 15_000;
    static final long CLOSE_MS = 5_000;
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
        main.postDelayed(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onVideoComplete();
            }
        }, VIDEO_MS);
        main.postDelayed(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onRewardVerify(true, StandInAdCatalog.REWARD_AMOUNT, StandInAdCatalog.REWARD_NAME);
            }
        }, VIDEO_MS);
        main.postDelayed(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onAdClose();
            }
        }, VIDEO_MS + CLOSE_MS);
    }
}
