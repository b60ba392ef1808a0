/*
 * Loads draw-feed ads through AdServiceFactory's DrawFeedAdProvider service under Robolectric,
 * puts each on screen and checks the events it reports. loadAd returns the one ad a load delivers.
 * bindOnScreen wires it to a container and a button while an AdEventAdapter records exposure,
 * click and close in the shared events list. The second test also records video events from
 * AdEventDispatcher and download progress and state from the ad, all in that same list, so their
 * interleaving can be checked.
 */
package com.galbelix.ad

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galbelix.ad.draw.DrawFeedAdProvider
import com.galbelix.ad.reward.AdServiceFactory
import io.reactivex.functions.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawFeedAdTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // Drops whatever services the factory holds, so no loaded state carries over from an
        // earlier test.
        AdServiceFactory.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun loadAd(position: AdPosition): AdProvider {
        var ads: List<AdProvider>? = null
        // The error consumer rethrows, so a failed load fails the test instead of leaving ads
        // null.
        AdServiceFactory.getService(activity, DrawFeedAdProvider::class.java)
            .loadAds(position, Consumer { ads = it }, Consumer { throw it })
        idle()
        // single() fails unless exactly one ad was delivered.
        return ads!!.single()
    }

    /** Binds the ad as the feed item does: a button as click and creative view, the ad view inside. */
    private fun bindOnScreen(ad: AdProvider): TextView {
        val container = FrameLayout(activity)
        val button = TextView(activity)
        (ad as IAdInteractionProvider).bindAdView(container, listOf(button), listOf(button), object : AdEventAdapter() {
            override fun onAdExposed(view: View, adProvider: AdProvider) { events += "exposed" }
            override fun onAdClicked(view: View, adProvider: AdProvider) { events += "clicked" }
            override fun onAdClosed(adProvider: AdProvider) { events += "closed" }
        })
        // The ad view goes in first with the button after it; idle then runs the main-looper work
        // the attach queued.
        container.addView(ad.view)
        container.addView(button)
        activity.setContentView(container)
        idle()
        return button
    }

    @Test
    fun drawFeedAdLoadsIntoProviderAndReportsExposureAndClick() {
        val ad = loadAd(AdPosition.SECOND)
        assertEquals(AdPosition.SECOND, ad.template)
        assertNotNull(ad.source?.url)
        bindOnScreen(ad).performClick()
        idle()
        assertEquals(listOf("exposed", "clicked"), events)
    }

    @Test
    fun appAdReportsVideoEventsAndDownloadInAppNameFileOrder() {
        // Loads FIRST-position ads one after another until one has status APP, which the download
        // checks below need.
        val ad = generateSequence { loadAd(AdPosition.FIRST) }.first { it.status == AdStatus.APP }
        val video = object : AdEventListener {
            override fun onAdStart(adProvider: AdProvider?) { events += "start" }
            override fun onAdProgress(adProvider: AdProvider?, progress: Int) { events += "progress" }
            override fun onDownloadProgress(adProvider: AdProvider?, downloaded: Long, total: Long) {}
            override fun onAdPause(adProvider: AdProvider) { events += "pause" }
            override fun onAdResume(adProvider: AdProvider?) { events += "resume" }
            override fun onAdComplete(adProvider: AdProvider?) { events += "complete" }
            override fun onAdError(adProvider: AdProvider?) { events += "error" }
        }
        AdEventDispatcher.addListener(video)
        ad.addListener(object : AdDownloadListener {
            override fun onDownloadProgress(adId: String, progress: Int, appName: String?, filePath: String?) {
                events += "$progress $appName $filePath"
            }
            override fun onDownloadStatusChanged(adId: String, status: AdState, appName: String?, filePath: String?) {
                events += "$status $appName $filePath"
            }
        })
        ad.show()
        val button = bindOnScreen(ad)
        button.performClick()
        idle()
        // Replacing the content takes the ad off screen, which is expected to produce the final
        // pause.
        activity.setContentView(View(activity))
        idle()
        // AdEventDispatcher is a shared object, so the listener is removed before the assertions.
        AdEventDispatcher.removeListener(video)
        val apk = AdDownloadCache.getDownload(ad.adId)!!.filePath
        // Expected order: IDLE with no name or path, exposure, video start, the click, 50 percent
        // downloaded, INSTALL with the cached apk path, then pause; no video progress event may
        // appear.
        assertEquals(listOf("IDLE null null", "exposed", "start", "clicked",
            "50 ${ad.appName} $apk", "INSTALL ${ad.appName} $apk", "pause"), events)
        assertEquals(AdState.INSTALL, AdDownloadCache.getDownload(ad.adId)!!.status)
    }
}
