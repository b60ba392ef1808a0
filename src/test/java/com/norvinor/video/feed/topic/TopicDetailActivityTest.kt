package com.norvinor.video.feed.topic

import android.content.Intent
import android.widget.TextView
import appserver.AppServer
import appserver.TopicEndpoints
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.exception.LoadException
import com.galbelix.commonres.widget.FocusButton
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.state.PageState
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.Topic
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TopicDetailActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = useServerStandIn()
    }

    /** Opens a topic's page and waits until the grid has loaded all its pages. */
    private fun open(topicId: String): ActivityController<TopicDetailActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity::class.java)
            .putExtra("topic", Topic(topicId))
        val page = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup()
        waitUntil { !grid(page.get()).hasMoreData() }
        return page
    }

    private fun grid(activity: TopicDetailActivity) =
        activity.findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView

    /** Leaves the page as the user does, once its page-time upload is sent. */
    private fun leave(page: ActivityController<TopicDetailActivity>) {
        val before = server.requests().size
        page.pause()
        waitUntil { server.requests().drop(before).any { it.path == "/stayTime/record" } }
        page.stop().destroy()
    }

    private fun followed(user: String) =
        TopicEndpoints.followedTopics(user, server.last("/api/v1/topic/detail")).map { it.asJsonObject["topic"].asJsonObject["topicId"].asString }

    @Test
    fun topicPageListsItsVideosAndFollowsAndUnfollows() {
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        val page = open("t1")
        val activity = page.get()
        // The three videos of t1 came in pages of two as the grid reached its end.
        assertEquals(listOf("v3", "v6", "v9"), grid(activity).adapter.items.map { (it.data as Video).videoId })
        assertEquals("30", grid(activity).getChildAt(0).findViewById<TextView>(R.id.tv_support_count)!!.text.toString())
        assertEquals("# 日常随拍", activity.findViewById<TextView>(R.id.tv_name)!!.text.toString())

        val button = activity.findViewById<FocusButton>(R.id.btn_follow)!!
        val followText = activity.findViewById<TextView>(R.id.tv_follow)!!
        val count = followText.text.split(" ")[0].toInt()
        assertFalse(button.isFollowed())
        button.performClick()
        waitUntil { button.isEnabled && button.isFollowed() }
        assertEquals("${count + 1} 关注", followText.text.toString())
        assertTrue("t1" in followed("10001"))

        button.performClick()
        waitUntil { button.isEnabled && !button.isFollowed() }
        assertEquals("$count 关注", followText.text.toString())
        assertFalse("t1" in followed("10001"))
        leave(page)
    }

    /** Logged out, the server refuses: the button shows the old state and can be tapped again. */
    @Test
    fun followRefusedLeavesTheButtonUsable() {
        val page = open("t3")
        val button = page.get().findViewById<FocusButton>(R.id.btn_follow)!!
        val before = server.requests().size
        button.performClick()
        waitUntil { server.requests().drop(before).any { it.path == "/api/v1/topic/focus" } && button.isEnabled }
        assertFalse(button.isFollowed())
        leave(page)
    }

    /** A later page that fails, here for a topic gone from the server, keeps the list and a footer that asks again. */
    @Test
    fun aFailedLaterPageKeepsTheLoadedVideos() {
        TopicStore.saveTopic(Topic("gone"), "2", listOf(videoOf("v1"), videoOf("v4")))
        val intent = Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity::class.java)
            .putExtra("topic", Topic("gone"))
        val page = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup()
        val grid = grid(page.get())
        waitUntil { grid.footerView.status == LoadMoreFooterView.Status.error }
        assertEquals(listOf("v1", "v4"), grid.adapter.items.map { (it.data as Video).videoId })
        leave(page)
    }

    /** The player over a topic starts with what the topic page loaded and goes on from its cursor. */
    @Test
    fun dataSourceGoesOnFromTheTopicPage() {
        TopicStore.saveTopic(Topic("t2"), "2", listOf(videoOf("v1"), videoOf("v4")))
        val source = TopicDataSource(Topic("t2"), "2")
        val first = source.load(null, InfoStreamContract.LoadType.TYPE_BOTH).blockingFirst()
        assertEquals(PageState.CODE_LOCAL, first.first)
        val more = source.loadMore(null).blockingFirst()
        assertEquals(listOf("v7"), more.second!!.items!!.map { (it as Video).videoId })
        // That was the last page: paging ends, and the store holds the topic's videos in order.
        source.loadMore(null).test().assertError { it is LoadException && it.errorCode == LoadException.ErrorCode.FULL }
        assertEquals(listOf("v1", "v4", "v7"), TopicStore.getTopicFeed(Topic("t2"))!!.videos.map { it.videoId })
    }

    private fun videoOf(id: String) = Video().apply { videoId = id }
}
