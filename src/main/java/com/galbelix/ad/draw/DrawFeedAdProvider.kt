/*
 * Loads draw-style feed ads from the TTAdSdk and builds reward video ads for the ad service layer.
 * setContext must run before loadAds, because it creates the lateinit TTAdNative that loadAds
 * uses. That same context is later cast to Activity once ads arrive. loadAds builds a one-ad
 * AdSlot and picks a code id from the position; the SDK listener then reports back through one of
 * the two consumers. Each method first consults PatchProxy.proxy and pairs AppMethodBeat.i with
 * AppMethodBeat.o under the same id on every exit path.
 */
package com.galbelix.ad.draw

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.ad.AdPosition
import com.galbelix.ad.AdProvider
import com.galbelix.ad.reward.BaseAdService
import com.galbelix.ad.reward.BaseRewardVideoAd
import com.galbelix.ad.reward.RetryingRewardVideoAd
import com.galbelix.ad.reward.RewardVideoListener
import com.galbelix.commonbase.util.BaseTypeUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.functions.Consumer
import java.util.ArrayList

class DrawFeedAdProvider : BaseAdService() {
    /**
     * Set only by setContext; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mTtAdNative: TTAdNative

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    override fun setContext(context: Context) {
        AppMethodBeat.i(17235)
        // When the proxy reports isSupported, the body is skipped, so neither super.setContext nor
        // the TTAdNative creation runs; the early return still closes the trace.
        if (PatchProxy.proxy(arrayOf(context), this, quickRedirect, false, 2193,
                        arrayOf(Context::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17235)
            return
        }
        super.setContext(context)
        mTtAdNative = TTAdSdk.getAdManager().createAdNative(context)
        AppMethodBeat.o(17235)
    }

    override fun loadAds(adPosition: AdPosition, success: Consumer<List<AdProvider>>, failure: Consumer<Throwable>) {
        AppMethodBeat.i(17236)
        if (PatchProxy.proxy(arrayOf(adPosition, success, failure), this, quickRedirect, false, 2194,
                        arrayOf(AdPosition::class.java, Consumer::class.java, Consumer::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17236)
            return
        }
        // Requests a single ad with deep links allowed, accepting images of 540 by 960, a portrait
        // 9:16 frame.
        val slot = AdSlot.Builder().setAdCount(1).setSupportDeepLink(true)
                .setImageAcceptedSize(540, 960)
        // AdPosition.FIRST gets its own code id; every other position shares the second one.
        if (adPosition == AdPosition.FIRST) {
            slot.setCodeId("YOUR_FIRST_DRAW_AD_CODE_ID")
        } else {
            slot.setCodeId("YOUR_DRAW_AD_CODE_ID")
        }
        // The result arrives later in the listener, so loadAds closes its trace right after
        // issuing the request, before any ad is delivered.
        mTtAdNative.loadDrawFeedAd(slot.build(), object : TTAdNative.DrawFeedAdListener {
            override fun onDrawFeedAdLoad(ads: MutableList<TTDrawFeedAd>?) {
                AppMethodBeat.i(17238)
                // Inside the anonymous listener, this is the listener itself, while quickRedirect
                // still refers to the companion's field.
                if (PatchProxy.proxy(arrayOf(ads), this, quickRedirect, false, 2196,
                                arrayOf(MutableList::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(17238)
                    return
                }
                // A null or empty list is reported as a failure, so success never receives an
                // empty list.
                if (BaseTypeUtils.isEmpty(ads)) {
                    failure.accept(Throwable("ads list is empty"))
                    AppMethodBeat.o(17238)
                    return
                }
                val temp = ArrayList<AdProvider>()
                for (ad in ads!!) {
                    // Throws ClassCastException unless the context given to setContext was an
                    // Activity.
                    ad.setActivityForDownloadApp(getContext() as Activity)
                    ad.setDrawVideoListener(object : TTDrawFeedAd.DrawVideoListener {
                        override fun onClickRetry() {
                        }

                        override fun onClick() {
                        }
                    })
                    // Each ad is wrapped as a TTFeedAd in FeedAdImpl and tagged with the requested
                    // position, so all ads from one load share the same stage.
                    val feedAdImpl = FeedAdImpl(ad as TTFeedAd)
                    feedAdImpl.setStage(adPosition)
                    temp.add(feedAdImpl)
                }
                // success receives all wrappers in one call, in the order the SDK delivered them.
                success.accept(temp)
                AppMethodBeat.o(17238)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                AppMethodBeat.i(17239)
                if (PatchProxy.proxy(arrayOf(errorCode, errorMsg), this, quickRedirect, false, 2197,
                                arrayOf(Int::class.javaPrimitiveType, String::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(17239)
                    return
                }
                // Only the message is passed on and errorCode is dropped; a null errorMsg gives a
                // Throwable with a null message.
                failure.accept(Throwable(errorMsg))
                AppMethodBeat.o(17239)

            }

        })
        AppMethodBeat.o(17236)
    }

    override fun createRewardVideoAd(activity: Activity, position: String, callBack: RewardVideoListener): BaseRewardVideoAd {
        AppMethodBeat.i(17237)
        val proxy = PatchProxy.proxy(arrayOf(activity, position, callBack), this,
                quickRedirect, false, 2195,
                arrayOf(Activity::class.java, String::class.java, RewardVideoListener::class.java),
                BaseRewardVideoAd::class.java)
        if (proxy.isSupported) {
            val baseRewardVideoAd = proxy.result as BaseRewardVideoAd
            AppMethodBeat.o(17237)
            return baseRewardVideoAd
        }
        // The caller gets the RetryingRewardVideoAd wrapper rather than the loader, and both
        // objects receive the same callBack.
        val videoAd = RewardVideoAdLoader(activity, position, callBack)
        val retryHelper = RetryingRewardVideoAd(videoAd, callBack)
        AppMethodBeat.o(17237)
        return retryHelper
    }

}
