/*
 * Checks feed rules with a plain AppCompatActivity built for each test: the router registrations
 * for the feed, the placing of ads into a page, and the login guide dialog. Ad loading and the
 * guide check return Rx streams. Each test subscribes, then uses waitUntil to idle the main looper
 * until a value arrives.
 */
package com.norvinor.video.feed

import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import com.galbelix.ad.AdPosition
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.norvinor.video.feed.data.FeedLoadTypes
import com.norvinor.video.feed.export.FeedServiceLocator
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.waitUntil
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedRulesTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun routerHoldsTheFeedPageAndTheFeedStartHook() {
        assertEquals(RecommendFragment::class.java, FeedServiceLocator.feedService!!.getFeedFragment())
        assertTrue(Router.getAllServices(ApplicationInitListener::class.java).any { it is FeedAppInitializer })
    }

    @Test
    fun adsGoToTheirPlacesOfThePageAndPlacesPastItsEndAreSkipped() {
        var ads: List<Video>? = null
        FeedAdRepository.loadFeedAds(activity).subscribe { ads = it }
        waitUntil { ads != null }
        assertEquals(listOf(AdPosition.FIRST, AdPosition.SECOND), ads!!.map { it.adInfo!!.template })

        val page = PageData(listOf("p1", "p2", "p3", "p4").map { id -> Video().apply { videoId = id } }.toMutableList<Any>())
        // Places 3 and 6 are set against a four-item page, so the ad for place 6 has no slot and
        // is not inserted.
        FeedLoadTypes.InsertVideosCombiner(3, 6).apply(Pair(2, page), ads!!)
        // The first ad becomes the third item; the page is too short for the second.
        assertEquals(listOf("p1", "p2", ads!![0].videoId, "p3", "p4"), page.items.map { (it as Video).videoId })
    }

    @Test
    fun loginGuideShowsOnceToALoggedOutUser() {
        // Resets the shown flag so that the guide counts as never shown before the first check.
        CommonPrefs.putBoolean("show_guide_login", false)
        var shown: Boolean? = null
        LoginGuideChecker().checkDialog(activity, false).subscribe { shown = it }
        waitUntil { shown != null }
        assertTrue(shown!! && ShadowDialog.getLatestDialog().isShowing)

        ShadowDialog.getLatestDialog().dismiss()
        var again: Boolean? = null
        // The completion handler sets false only if no value came, so a stream that completes
        // empty also counts as not shown.
        LoginGuideChecker().checkDialog(activity, false).subscribe({ again = it }, {}, { again = again ?: false })
        waitUntil { again != null }
        assertFalse(again!!)
    }
}
