package com.norvinor.video.feed

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import appserver.AppServer
import com.norvinor.video.feed.export.EpisodeWatchCache
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.useServerStandIn
import com.norvinor.video.user.fragment.UserFeedListFragment
import com.norvinor.video.user.host
import com.norvinor.video.user.tap
import com.norvinor.video.waitUntil
import com.xiaomi.bn.utils.coreutils.ClickUtils
import com.xiaomi.bn.utils.coreutils.GsonUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoListTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = useServerStandIn()
    }

    @After
    fun tearDown() {
        closeScreens()
        logOut()
    }

    /** A video as a user's list passes it on. */
    private fun video(id: String): Video = GsonUtils.fromJson(
        """{"videoId":"$id","videoUrl":"https://cdn.example/video/$id.mp4?duration=15000","width":720,"height":1280,
           "shareCount":3,"authorInfo":{"userId":"10002","nickname":"阿青"}}""", Video::class.java
    )

    /**
     * Packs four videos, u1 to u4, built from the same JSON template, together with the index to
     * start at. With current 2 the screen is expected to play u3, the third of the list.
     */
    private fun userList(current: Int) = Intent()
        .putParcelableArrayListExtra("myVideoList", ArrayList<Parcelable>(listOf("u1", "u2", "u3", "u4").map { video(it) }))
        .putExtra("myVideoCurrent", current)
        .putExtra("userMine", true)

    @Test
    fun seriesScreenPlaysEpisodesAndRecordsTheWatch() {
        logIn()
        val screen = open(VideoListActivity::class.java, Intent().putExtra("episodeId", "s1").putExtra("order", 2)
            .putExtra("videoId", "v11").putExtra("myVideoUser", "10002"))
        // The episode extras on the intent must make the screen host an EpisodeVideoListFragment,
        // or this cast fails the test.
        val feed = screen.get().feed() as EpisodeVideoListFragment
        // It opens at the episode it was sent to, the episode list beside it.
        waitUntil { feed.videoIds == listOf("v11", "v12") }
        // Index 0 of the feed is v11, so the episode the screen was sent to plays first even
        // though the intent carries order 2.
        feed.waitUntilPlaying(0)
        // The episode list's adapter items are kept here so the test can later raise an episode
        // click on the second row without looking the list up again.
        val episodes = feed.requireView().findViewById<EpisodeListView>(R.id.list_episode)!!.recyclerView!!.adapter.items
        assertEquals(listOf("v11", "v12"), episodes.map { (it.data as Video).videoId })

        // The user follows the series: unfollowing takes it off the 追剧 tab.
        val follow = feed.requireView().findViewById<Button>(R.id.btn_follow)!!
        // The series starts out followed for the logged-in user, so the first tap is an unfollow.
        waitUntil { follow.isSelected }
        tap(follow)
        waitUntil { !follow.isSelected }
        // The tab gets only its channel argument and is hosted apart from the player screen.
        // resetPage for user 10001 and getDetailListInfo then load the followed list directly.
        val tab = UserFeedListFragment().apply { arguments = Bundle().apply { putString("page_channel", "追剧") } }
        val host = host(tab)
        tab.resetPage("10001", false)
        tab.getDetailListInfo()
        // The tab's empty-list tip appearing is what shows the unfollowed series has left the tab.
        waitUntil { tab.requireView().findViewById<TextView>(R.id.tv_error_tips)?.text.toString() == "还没有追剧哦~" }
        // The host is torn down before the follow button is tapped again, so the tab does not stay
        // alive for the rest of the test.
        host.pause().stop().destroy()
        // Following it again records the episode watched, and the next one picked is recorded.
        tap(follow)
        // Both conditions are waited on together: the button shows followed, and the watch record
        // for s1 points at v11, the episode on screen when the follow was made.
        waitUntil { follow.isSelected && EpisodeWatchCache.getRecord("s1")?.videoId == "v11" }
        // Raising the episode click on the second row, v12, is expected to move playback to feed
        // index 1.
        episodes[1].raiseAction(R.id.vo_action_video_episode_click)
        feed.waitUntilPlaying(1)
        // The record now holds order 3 for v12, one past the order 2 the screen was opened with.
        assertEquals(3, EpisodeWatchCache.getRecord("s1")?.videoOrder)
    }

    @Test
    fun userVideoListOpensAtTheVideoItWasGiven() {
        val screen = open(VideoListActivity::class.java, userList(2))
        val feed = screen.get().feed() as UserVideoListFragment
        waitUntil { feed.videoIds == listOf("u1", "u2", "u3", "u4") }
        feed.waitUntilPlaying(2)
        assertEquals("u3", feed.mCurrentVideo?.videoId)
    }

    @Test
    fun sharingAVideoGoesToTheShareStandInAndCountsTheShare() {
        logIn()
        // Registers a package with the shadow package manager, so the share path finds its target
        // app installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val screen = open(VideoListActivity::class.java, userList(0))
        val feed = screen.get().feed()
        feed.waitUntilPlaying(0)
        // The share button is throttled like every tap (the throttle outlives a test).
        while (ClickUtils.isFastClick()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A further 600 ms of main-looper time passes before the share is raised.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        feed.items[0].raiseAction(R.id.vo_action_video_share_click)
        // The share count rises from the 3 in the video template to 4, so the counted share has
        // reached the item's own data.
        waitUntil { (feed.items[0].data as Video).shareCount == 4L }
    }

    @Test
    fun oneVideoSentToTheListOpensTheSingleVideoScreen() {
        // Here a single video goes in as myVideoCurrent itself rather than as an index. The
        // single_video flag is set together with it.
        val screen = open(VideoListActivity::class.java, Intent().putExtra("myVideoCurrent", video("one") as Parcelable).putExtra("single_video", true))
        val feed = screen.get().feed()
        assertTrue(feed is SingleVideoPlayFragment)
        waitUntil { feed.videoIds == listOf("one") }
        feed.waitUntilPlaying(0)
    }
}
