/*
 * Loads one rewarded video through the ad SDK using a slot built once at construction, and shows
 * it on an activity that is held weakly. `showAd` and `loadAd` call each other. Showing with
 * nothing loaded starts a load that shows on arrival, and a loaded ad is dropped once shown. Load,
 * error, close and completion events are passed to the base class's `listener`.
 */
package com.galbelix.ad.draw

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.galbelix.ad.reward.BaseRewardVideoAd
import com.galbelix.ad.reward.RewardVideoListener
import com.galbelix.commonbase.device.AccountPrefs
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.DensityUtil
import java.lang.ref.WeakReference

/**
 * 激励视频广告
 */
class RewardVideoAdLoader(
    activity: Activity, position: String, callback: RewardVideoListener
) : BaseRewardVideoAd(callback) {

    /**
     * Held weakly so the loader does not keep the activity alive. If the activity is gone,
     * `showAd` shows nothing.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    private val adNative: TTAdNative
    private val adSlot: AdSlot
    private var rewardVideoAd: TTRewardVideoAd? = null

    init {
        // Uses the application context, not the activity, so the ad client does not depend on the
        // activity's lifetime.
        adNative = TTAdSdk.getAdManager().createAdNative(AppContext.getApplicationContext())
        adSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
            .setUserID(AccountPrefs.getUserId())
            .setOrientation(1)
            .build()
    }

    override fun loadAd(showWhenLoaded: Boolean) {
        // With a cached ad, no new load starts; a call that asks to show shows the cached ad.
        if (rewardVideoAd != null) {
            if (showWhenLoaded) {
                showAd()
            }
            return
        }

        val loadListener = object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                // The SDK's code and message are dropped; the listener only learns that loading
                // failed.
                listener.onError()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                // `onLoad` fires even when the SDK passes a null ad. In that case nothing is
                // stored or shown.
                listener.onLoad()
                rewardVideoAd = ad
                rewardVideoAd?.let {
                    // Attached before any show, so close, completion and video errors from this ad
                    // reach the listener.
                    it.setRewardAdInteractionListener(interactionListener)
                    if (showWhenLoaded) {
                        showAd()
                    }
                }
            }

            override fun onRewardVideoCached() {
            }
        }
        // 加载激励视频广告
        adNative.loadRewardVideoAd(adSlot, loadListener)
    }

    override fun showAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd?.apply {
                val activity = activityRef.get()
                // Returning here keeps `rewardVideoAd` set, so a later `showAd` can show the same
                // ad.
                activity ?: return
                showRewardVideoAd(activity)
                // Each ad is shown at most once. The next `showAd` or `loadAd` fetches a new one.
                rewardVideoAd = null
            }
        } else {
            // This does not loop: with no ad stored, `loadAd` starts a request and only shows once
            // it arrives.
            loadAd(true)
        }
    }

    /**
     * Only close, completion and video error are forwarded. The other callbacks are ignored.
     */
    private val interactionListener = object : TTRewardVideoAd.RewardAdInteractionListener {

        override fun onAdShow() {
        }

        override fun onAdVideoBarClick() {
        }

        override fun onAdClose() {
            listener.onClose()
        }

        override fun onVideoComplete() {
            listener.onComplete()
        }

        override fun onSkippedVideo() {
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
        }

        override fun onVideoError() {
            listener.onError()
        }
    }
}
