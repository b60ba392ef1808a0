/*
 * Wraps one TTFeedAd from the ad SDK behind the app's AdRenderer and AdProvider interfaces. The
 * getters read text, images and the view from the wrapped ad, and bindAdView passes the SDK's
 * click and show callbacks on to the caller's AdInteractionListener. For app-download ads, show()
 * attaches download and video listeners: download events write progress and state into
 * AdDownloadCache under adId and notify the AdDownloadListener set by addListener, while video
 * events go to AdEventDispatcher. Most members first ask PatchProxy whether patchRedirect replaces
 * them, and they wrap their body in AppMethodBeat.i/o calls with one id per member. dismiss only
 * drops the download listener.
 */
package com.galbelix.ad.draw

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.ad.AdDownloadCache
import com.galbelix.ad.AdDownloadListener
import com.galbelix.ad.AdEventDispatcher
import com.galbelix.ad.AdPosition
import com.galbelix.ad.AdProvider
import com.galbelix.ad.AdRenderer
import com.galbelix.ad.AdSource
import com.galbelix.ad.AdState
import com.galbelix.ad.AdStatus
import com.tencent.matrix.trace.core.AppMethodBeat
import java.util.UUID

/**
 * adId defaults to a fresh random UUID string for each instance, so each wrapper gets its own key
 * in AdDownloadCache unless the caller passes an id. Two wrappers built with the same explicit id
 * would read and write the same cache entry.
 */
class FeedAdImpl(private val ttFeedAd: TTFeedAd, override val adId: String = UUID.randomUUID().toString()) :
    AdRenderer, AdProvider {

    companion object {
        // Hot-patch redirect consulted before each method body runs
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Only records a trace enter and exit with the same id. The wrapper needs no setup beyond the
     * constructor properties and the field initializers for stage and listener.
     */
    init {
        AppMethodBeat.i(17217)
        AppMethodBeat.o(17217)
    }

    /**
     * When no patch applies, the result depends only on the SDK interaction type. For example,
     * type 4 gives APP, type 2 or 3 gives WEB, and 0, 5 or any other value gives UNKNOWN.
     */
    override val status: AdStatus get() {
        AppMethodBeat.i(17205)
        // The proxy call gets the argument values (none here), the receiver, the shared redirect,
        // and the parameter and return types. When its result reports isSupported, the patched
        // result is returned in place of the body below.
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2160,
            arrayOf<Class<*>>(),
            AdStatus::class.java
        )
        // The trace exit call runs on this early return as well as on the normal one, so each i
        // call is matched by an o call with the same id.
        if (iPatchProxyStatus .isSupported) {
            val result = iPatchProxyStatus .result as AdStatus
            AppMethodBeat.o(17205)
            return result
        }
        // 4 means an app download, 2 and 3 open a web page
        val result = when (ttFeedAd.getInteractionType()) {
            4 -> AdStatus.APP
            2, 3 -> AdStatus.WEB
            else -> AdStatus.UNKNOWN
        }
        AppMethodBeat.o(17205)
        return result
    }

    /**
     * Returns the ad's title text from the SDK. It is not read from any installed or downloaded
     * package.
     */
    override val appName: String get() {
        AppMethodBeat.i(17206)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2161,
            arrayOf<Class<*>>(),
            String::class.java
        )
        if (iPatchProxyStatus .isSupported) {
            val result = iPatchProxyStatus .result as String
            AppMethodBeat.o(17206)
            return result
        }
        val result = ttFeedAd.getTitle()
        AppMethodBeat.o(17206)
        return result
    }

    /**
     * Returns the ad's description text from the SDK. No file is opened or checked to produce it.
     */
    override val filePath: String get() {
        AppMethodBeat.i(17207)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2162,
            arrayOf<Class<*>>(),
            String::class.java
        )
        if (iPatchProxyStatus .isSupported) {
            val result = iPatchProxyStatus .result as String
            AppMethodBeat.o(17207)
            return result
        }
        val result = ttFeedAd.getDescription()
        AppMethodBeat.o(17207)
        return result
    }

    /**
     * Returns the SDK's button text for the ad, that is, the label of its call-to-action button.
     */
    override val title: String get() {
        AppMethodBeat.i(17208)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2163,
            arrayOf<Class<*>>(),
            String::class.java
        )
        if (iPatchProxyStatus .isSupported) {
            val result = iPatchProxyStatus .result as String
            AppMethodBeat.o(17208)
            return result
        }
        val result = ttFeedAd.getButtonText()
        AppMethodBeat.o(17208)
        return result
    }

    /**
     * Returns the URL of the ad's icon image. The icon object from getIcon() is dereferenced
     * without a null check.
     */
    override val description: String get() {
        AppMethodBeat.i(17209)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2165,
            arrayOf<Class<*>>(),
            String::class.java
        )
        if (iPatchProxyStatus .isSupported) {
            val result = iPatchProxyStatus .result as String
            AppMethodBeat.o(17209)
            return result
        }
        val result = ttFeedAd.getIcon().getImageUrl()
        AppMethodBeat.o(17209)
        return result
    }

    /**
     * Null when the SDK reports no video cover image. Otherwise the cover's URL, width and height
     * are copied into a new AdSource on each read. For example, a 720 by 1280 cover gives
     * AdSource(url, 720, 1280).
     */
    override val source: AdSource? get() {
        AppMethodBeat.i(17210)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2166,
            arrayOf<Class<*>>(),
            AdSource::class.java
        )
        if (iPatchProxyStatus .isSupported) {
            // The nullable cast keeps a patch free to return null, just as the unpatched path can.
            val result = iPatchProxyStatus .result as AdSource?
            AppMethodBeat.o(17210)
            return result
        }
        val result =
            ttFeedAd.getVideoCoverImage()?.let { AdSource(it.getImageUrl(), it.getWidth(), it.getHeight()) }
        AppMethodBeat.o(17210)
        return result
    }

    /**
     * Gives back whatever view the SDK built for the ad. The declared type lets callers receive
     * null.
     */
    override val view: View? get() {
        AppMethodBeat.i(17211)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2168,
            arrayOf<Class<*>>(),
            View::class.java
        )
        if (iPatchProxyStatus .isSupported) {
            val result = iPatchProxyStatus .result as View?
            AppMethodBeat.o(17211)
            return result
        }
        val result = ttFeedAd.getAdView()
        AppMethodBeat.o(17211)
        return result
    }

    /**
     * Replaces any earlier listener instead of adding to a list, so at most one AdDownloadListener
     * gets download events. Passing null turns notifications off. There is no patch check or
     * tracing here.
     */
    override fun addListener(downloadListener: AdDownloadListener?) {
        this.listener = downloadListener
    }

    /**
     * Starts at FIRST and changes only through setStage. template reads it directly, without going
     * through the patch proxy.
     */
    private var stage: AdPosition = AdPosition.FIRST

    /**
     * Returns FIRST until setStage changes it. The getter goes through neither the patch proxy nor
     * tracing.
     */
    override val template: AdPosition get() {
        return stage
    }

    /**
     * If a patch handles this call, the early return skips the assignment and stage keeps its
     * previous value.
     */
    fun setStage(stage: AdPosition) {
        AppMethodBeat.i(17212)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any?>(
                stage
            ),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2172,
            arrayOf<Class<*>>(AdPosition::class.java),
            Void.TYPE
        )
        if (iPatchProxyStatus .isSupported) {
            AppMethodBeat.o(17212)
            return
        }
        this.stage = stage
        AppMethodBeat.o(17212)
    }

    /**
     * The wrapped ad must really be a TTDrawFeedAd, or the cast throws ClassCastException. Video
     * interruption is enabled before the pause icon is set from the bitmap and resId, which are
     * passed through unchanged.
     */
    override fun renderBitmap(bitmap: Bitmap, resId: Int) {
        AppMethodBeat.i(17213)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any?>(
                bitmap,
                resId
            ),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2173,
            arrayOf<Class<*>>(Bitmap::class.java, java.lang.Integer.TYPE),
            Void.TYPE
        )
        if (iPatchProxyStatus .isSupported) {
            AppMethodBeat.o(17213)
            return
        }
        (ttFeedAd as TTDrawFeedAd).setCanInterruptVideoPlay(true)
        (ttFeedAd as TTDrawFeedAd).setPauseIcon(bitmap, resId)
        AppMethodBeat.o(17213)
    }

    /**
     * Registers the container, click views and creative views with the SDK and wraps the caller's
     * listener. The SDK's creative-click and plain-click callbacks both become onAdClicked, so
     * callers cannot tell them apart. A null interactionListener still registers the views, but no
     * event is passed on.
     */
    override fun bindAdView(
        adContainer: ViewGroup,
        clickViews: List<View>?,
        creativeViews: List<View>?,
        interactionListener: AdRenderer.AdInteractionListener?
    ) {
        AppMethodBeat.i(17214)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any?>(
                adContainer,
                clickViews,
                creativeViews,
                interactionListener
            ),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2174,
            arrayOf<Class<*>>(ViewGroup::class.java, List::class.java, List::class.java, AdRenderer.AdInteractionListener::class.java),
            Void.TYPE
        )
        if (iPatchProxyStatus .isSupported) {
            AppMethodBeat.o(17214)
            return
        }
        ttFeedAd.registerViewForInteraction(
            adContainer,
            clickViews,
            creativeViews,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                    AppMethodBeat.i(17234)
                    // Inside the anonymous listener, this is the listener object rather than the
                    // wrapper, so that object is what PatchProxy receives. patchRedirect here
                    // resolves to the companion field.
                    val iPatchProxyStatus = PatchProxy.proxy(
                        arrayOf<Any?>(
                            view,
                            ad
                        ),
                        this,
                        patchRedirect,
                        false,
                        2192,
                        arrayOf<Class<*>>(View::class.java, TTNativeAd::class.java),
                        Void.TYPE
                    )
                    if (iPatchProxyStatus .isSupported) {
                        AppMethodBeat.o(17234)
                        return
                    }
                    // The ad argument from the SDK is ignored, and the wrapper itself is passed as
                    // the ad so the caller sees the AdRenderer type.
                    interactionListener?.onAdClicked(view!!, this@FeedAdImpl)
                    AppMethodBeat.o(17234)
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    AppMethodBeat.i(17233)
                    val iPatchProxyStatus = PatchProxy.proxy(
                        arrayOf<Any?>(
                            ad
                        ),
                        this,
                        patchRedirect,
                        false,
                        2191,
                        arrayOf<Class<*>>(TTNativeAd::class.java),
                        Void.TYPE
                    )
                    if (iPatchProxyStatus .isSupported) {
                        AppMethodBeat.o(17233)
                        return
                    }
                    // Reports the adContainer given to bindAdView as the exposed view, not a view
                    // taken from the SDK callback.
                    interactionListener?.onAdExposed(adContainer, this@FeedAdImpl)
                    AppMethodBeat.o(17233)
                }

                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                    AppMethodBeat.i(17232)
                    val iPatchProxyStatus = PatchProxy.proxy(
                        arrayOf<Any?>(
                            view,
                            ad
                        ),
                        this,
                        patchRedirect,
                        false,
                        2190,
                        arrayOf<Class<*>>(View::class.java, TTNativeAd::class.java),
                        Void.TYPE
                    )
                    if (iPatchProxyStatus .isSupported) {
                        AppMethodBeat.o(17232)
                        return
                    }
                    // Same forwarding as the creative click, so both SDK click kinds reach the
                    // caller in the same way.
                    interactionListener?.onAdClicked(view!!, this@FeedAdImpl)
                    AppMethodBeat.o(17232)
                }
            })
        AppMethodBeat.o(17214)
    }

    /**
     * Displays nothing itself. For ads of other interaction types, this method runs only the patch
     * check and tracing. Each call on a type 4 ad creates and passes new listener objects to the
     * SDK.
     */
    override fun show() {
        AppMethodBeat.i(17215)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2175,
            arrayOf<Class<*>>(),
            Void.TYPE
        )
        if (iPatchProxyStatus .isSupported) {
            AppMethodBeat.o(17215)
            return
        }
        // Inside run, interactionType, setDownloadListener and setVideoAdListener all resolve
        // against ttFeedAd, with interactionType read through Kotlin's property syntax for
        // getInteractionType().
        ttFeedAd.run {
            // Download and video callbacks only for app download ads
            if (interactionType == 4) {
                // Only interaction type 4, the same value status maps to APP, gets download and
                // video listeners here; ads of types 2 and 3 register nothing in show().
                setDownloadListener(object : TTAppDownloadListener {
                    // Drops any cached download for this ad, then reports IDLE with null app and
                    // file names. The lookup before the removal means removeDownload is called
                    // only when an entry exists.
                    override fun onIdle() {
                        AppMethodBeat.i(17219)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any>(),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2177,
                            arrayOf<Class<*>>(),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17219)
                            return
                        }
                        if (AdDownloadCache.getDownload(adId) != null) {
                            AdDownloadCache.removeDownload(adId)
                        }
                        listener?.onDownloadStatusChanged(adId, AdState.IDLE, null, null)
                        AppMethodBeat.o(17219)
                    }

                    // Active downloads update the cache with state ACTIVE but notify the listener
                    // through onDownloadProgress, not onDownloadStatusChanged. The listener
                    // therefore never receives ACTIVE as a state value.
                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        AppMethodBeat.i(17220)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                totalBytes,
                                currBytes,
                                fileName,
                                appName
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2178,
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, String::class.java, String::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17220)
                            return
                        }
                        // Multiplying before dividing keeps integer division from truncating to
                        // zero. For example, 500,000 of 2,000,000 bytes gives 50,000,000 /
                        // 2,000,000 = 25, where 500,000 / 2,000,000 would give 0. A total of zero
                        // or less yields 0 instead of a Long division by zero.
                        val progress = if (totalBytes <= 0) 0 else (100 * currBytes / totalBytes).toInt()
                        // The cache and listener take the app name before the file name, the
                        // reverse of the callback's parameter order.
                        AdDownloadCache.putDownload(adId, appName, fileName, progress, AdState.ACTIVE)
                        listener?.onDownloadProgress(adId, progress, appName, fileName)
                        AppMethodBeat.o(17220)
                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        AppMethodBeat.i(17221)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                totalBytes,
                                currBytes,
                                fileName,
                                appName
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2179,
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, String::class.java, String::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17221)
                            return
                        }
                        // Same percentage rule as the active callback, so a paused download keeps
                        // the progress it had reached. For example, 300 of 1,200 bytes records 25.
                        val progress = if (totalBytes <= 0) 0 else (100 * currBytes / totalBytes).toInt()
                        AdDownloadCache.putDownload(adId, appName, fileName, progress, AdState.PAUSED)
                        listener?.onDownloadStatusChanged(adId, AdState.PAUSED, appName, fileName)
                        AppMethodBeat.o(17221)
                    }

                    // A failed download is cached with the percentage it reached, not reset to
                    // zero. The listener gets FAILED together with the names.
                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        AppMethodBeat.i(17222)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                totalBytes,
                                currBytes,
                                fileName,
                                appName
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2180,
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, String::class.java, String::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17222)
                            return
                        }
                        val progress = if (totalBytes <= 0) 0 else (100 * currBytes / totalBytes).toInt()
                        AdDownloadCache.putDownload(adId, appName, fileName, progress, AdState.FAILED)
                        listener?.onDownloadStatusChanged(adId, AdState.FAILED, appName, fileName)
                        AppMethodBeat.o(17222)
                    }

                    // The install callback carries no byte counts, so progress is fixed at 100 and
                    // the state becomes INSTALLED.
                    override fun onInstalled(fileName: String, appName: String) {
                        AppMethodBeat.i(17223)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                fileName,
                                appName
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2181,
                            arrayOf<Class<*>>(String::class.java, String::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17223)
                            return
                        }
                        AdDownloadCache.putDownload(adId, appName, fileName, 100, AdState.INSTALLED)
                        listener?.onDownloadStatusChanged(adId, AdState.INSTALLED, appName, fileName)
                        AppMethodBeat.o(17223)
                    }

                    // Records 100 with state INSTALL, a different value from the INSTALLED that
                    // onInstalled writes. The cached state thus shows whether the install callback
                    // has arrived. The totalBytes value does not enter the cache.
                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String,
                        appName: String
                    ) {
                        AppMethodBeat.i(17224)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                totalBytes,
                                fileName,
                                appName
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2182,
                            arrayOf<Class<*>>(java.lang.Long.TYPE, String::class.java, String::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17224)
                            return
                        }
                        AdDownloadCache.putDownload(adId, appName, fileName, 100, AdState.INSTALL)
                        listener?.onDownloadStatusChanged(adId, AdState.INSTALL, appName, fileName)
                        AppMethodBeat.o(17224)
                    }
                })
                // Each video callback forwards the wrapper, not the SDK's ad argument, to the
                // AdEventDispatcher method that matches the event.
                setVideoAdListener(object : TTFeedAd.VideoAdListener {
                    override fun onVideoAdPaused(ad: TTFeedAd?) {
                        AppMethodBeat.i(17225)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                ad
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2183,
                            arrayOf<Class<*>>(TTFeedAd::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17225)
                            return
                        }
                        AdEventDispatcher.onAdPause(this@FeedAdImpl)
                        AppMethodBeat.o(17225)
                    }

                    override fun onVideoAdStartPlay(ad: TTFeedAd?) {
                        AppMethodBeat.i(17226)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                ad
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2184,
                            arrayOf<Class<*>>(TTFeedAd::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17226)
                            return
                        }
                        AdEventDispatcher.onAdStart(this@FeedAdImpl)
                        AppMethodBeat.o(17226)
                    }

                    // The dispatcher receives only the wrapper, so errorCode and extraCode do not
                    // reach it.
                    override fun onVideoError(errorCode: Int, extraCode: Int) {
                        AppMethodBeat.i(17227)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                errorCode,
                                extraCode
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2185,
                            arrayOf<Class<*>>(java.lang.Integer.TYPE, java.lang.Integer.TYPE),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17227)
                            return
                        }
                        AdEventDispatcher.onAdError(this@FeedAdImpl)
                        AppMethodBeat.o(17227)
                    }

                    override fun onVideoAdContinuePlay(ad: TTFeedAd?) {
                        AppMethodBeat.i(17228)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                ad
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2186,
                            arrayOf<Class<*>>(TTFeedAd::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17228)
                            return
                        }
                        AdEventDispatcher.onAdResume(this@FeedAdImpl)
                        AppMethodBeat.o(17228)
                    }

                    override fun onVideoLoad(ad: TTFeedAd?) {
                        AppMethodBeat.i(17229)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                ad
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2187,
                            arrayOf<Class<*>>(TTFeedAd::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17229)
                            return
                        }
                        // A loaded video is no event for the listeners.
                        AppMethodBeat.o(17229)
                    }

                    // Converts position to a whole percentage with the same multiply-first rule as
                    // downloads. For example, current 15,000 of duration 60,000 gives 1,500,000 /
                    // 60,000 = 25. A duration of zero or less reports 0 and avoids dividing by
                    // zero.
                    override fun onProgressUpdate(current: Long, duration: Long) {
                        AppMethodBeat.i(17230)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                current,
                                duration
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2188,
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17230)
                            return
                        }
                        AdEventDispatcher.onAdProgress(this@FeedAdImpl, if (duration <= 0) 0 else (100 * current / duration).toInt())
                        AppMethodBeat.o(17230)
                    }

                    override fun onVideoAdComplete(ad: TTFeedAd?) {
                        AppMethodBeat.i(17231)
                        val iPatchProxyStatus = PatchProxy.proxy(
                            arrayOf<Any?>(
                                ad
                            ),
                            this,
                            FeedAdImpl.patchRedirect,
                            false,
                            2189,
                            arrayOf<Class<*>>(TTFeedAd::class.java),
                            Void.TYPE
                        )
                        if (iPatchProxyStatus .isSupported) {
                            AppMethodBeat.o(17231)
                            return
                        }
                        AdEventDispatcher.onAdComplete(this@FeedAdImpl)
                        AppMethodBeat.o(17231)
                    }
                })
            }
        }
        AppMethodBeat.o(17215)
    }

    /**
     * Clears only the download listener. The SDK listeners set in show() stay registered, so later
     * download events still update AdDownloadCache but notify nobody, and video events still reach
     * AdEventDispatcher.
     */
    override fun dismiss() {
        AppMethodBeat.i(17216)
        val iPatchProxyStatus = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            FeedAdImpl.patchRedirect,
            false,
            2176,
            arrayOf<Class<*>>(),
            Void.TYPE
        )
        if (iPatchProxyStatus .isSupported) {
            AppMethodBeat.o(17216)
            return
        }
        addListener(null)
        AppMethodBeat.o(17216)
    }

    /**
     * Readable from outside but written only by addListener, which dismiss also calls. The
     * download callbacks read it with safe calls, so a null value skips notification while the
     * cache updates still happen.
     */
    var listener: AdDownloadListener? = null
        private set
}
