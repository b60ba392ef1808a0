package com.norvinor.video.feed

import android.content.Intent
import android.os.Looper
import appserver.AppServer
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecommendFeedTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = useServerStandIn()
        // The lottery carousel shows from this hour on; 24: never, whatever the time of the run.
        CommonPrefs.putInt("lottery_begin_time", 24)
    }

    @After
    fun tearDown() {
        closeScreens()
        logOut()
    }

    private fun recRequests() = server.requests().count { it.path == "/api/v1/video/rec" }

    @Test
    fun recommendFeedLoadsAPagePlaysTheFirstRefreshesAndLoadsMore() {
        val screen = open(MyVideoActivity::class.java, Intent().putExtra("from", "test"))
        val feed = screen.get().feed() as RecommendFragment
        // A page of six videos and a draw-feed ad (the second ad's default place, the 8th, is past the page).
        waitUntil(10000) { feed.items.size == 7 }
        feed.waitUntilPlaying(0)
        val firstPage = feed.videoIds
        val list = feed.requireView().findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView
        list.smoothScrollToPosition(3)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        feed.waitUntilPlaying(3)

        // The home screen's refresh button, on the fourth page: the server's next page replaces the list, played from the top.
        val requests = recRequests()
        LiveEventBus.get<Any>("home_bottom_refresh").post("")
        waitUntil { recRequests() == requests + 1 && feed.items.size == 7 && feed.videoIds[0] != firstPage[0] }
        feed.waitUntilPlaying(0)

        // Scrolling past the last page, onto the list's footer, loads the next page.
        val shown = feed.items.size
        list.scrollToPosition(shown)
        waitUntil { recRequests() == requests + 2 && feed.items.size > shown }
        assertEquals(feed.items.size, feed.videoIds.toSet().size)
    }

    @Test
    fun feedAdsShowAtTheConfigPlacesAndClosingOneTakesItOut() {
        // The places the remote config gave (ConfigManager stores them): the 2nd and the 5th.
        CommonPrefs.setTtadInsertFirstPosition(2)
        CommonPrefs.setTtadInsertSecondPosition(5)
        val screen = open(MyVideoActivity::class.java, Intent().putExtra("from", "test"))
        val feed = screen.get().feed()
        waitUntil(10000) { feed.items.size == 8 }
        assertEquals(listOf(false, true, false, false, true, false, false, false), feed.items.map { (it.data as Video).hasAdInfo() })
        val ad = feed.items[1]

        ad.raiseAction(R.id.vo_action_video_ad_close_click)
        assertEquals(7, feed.items.size)
        assertFalse(feed.items.any { it === ad })
        assertNotEquals(ad.data, feed.items[1].data)
    }

    @Test
    fun noFeedAdsWhileTheConfigClosesThem() {
        CommonPrefs.setTtadOpen(0)
        val feed = open(MyVideoActivity::class.java, Intent().putExtra("from", "test")).get().feed()
        waitUntil(10000) { feed.items.isNotEmpty() }
        assertFalse(feed.items.any { (it.data as Video).hasAdInfo() })
    }

    @Test
    fun aLikeOnThePlayingVideoLeavesItPlaying() {
        logIn()
        val feed = open(MyVideoActivity::class.java, Intent().putExtra("from", "test")).get().feed()
        feed.waitUntilPlaying(0)
        feed.items[0].raiseAction(R.id.vo_action_video_like_click)
        waitUntil { (feed.items[0].data as Video).like }
        // The page is bound again with its new count, in the same view: the video plays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(feed.playerService!!.isPlaying() && feed.playerService!!.isPlayerViewAttached())
    }
}
