package com.norvinor.video.feed.like

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import appserver.AppServer
import com.galbelix.commonbase.device.AccountPrefs
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.CarouselMsgModel
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.feed.R
import com.norvinor.video.feed.VideoExposureReporter
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.widget.view.LikeListView
import com.norvinor.video.feed.widget.view.LikeRewardTipsLayout
import com.norvinor.video.useServerStandIn
import com.norvinor.video.user.api.UserFeedService
import com.norvinor.video.waitUntil
import com.qmuiteam.qmui.span.QMUICustomTypefaceSpan
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The feed page's like award and like carousel against the server stand-in, logged in as 10001. */
@RunWith(RobolectricTestRunner::class)
class LikeAwardTest {
    private lateinit var server: AppServer
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var root: ConstraintLayout

    /** The page side of the controller: what it is told. */
    private class Page(private val activity: AppCompatActivity) : LikeCallbacks {
        val liked = ArrayList<Long>()
        val rewards = ArrayList<RewardModel>()
        override fun recordLikeVideoReward(videoId: String, likeStatus: Int, type: AwardType?, position: Int) {}
        override fun notifyVideoLiked(videoId: String, likeStatus: Int, countResult: Long) { liked.add(countResult) }
        override fun notifyVideoAuthorCoinChanged(videoId: String, position: Int, reward: RewardModel?) { rewards.add(reward!!) }
        override val isClapViewClickable = true
        /**
         * Subscriptions the controller makes end with the test activity's lifecycle.
         */
        override fun getAndroidLifecycleScopeProvider() = AndroidLifecycleScopeProvider.from(activity)
    }

    @Before
    fun setUp() {
        server = useServerStandIn()
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        root = ConstraintLayout(controller.get())
        controller.get().setContentView(root)
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        AccountPrefs.clear()
        CoinRewardManager.awardIndex = -1
    }

    private fun video(id: String) = Gson().fromJson("""{"videoId":"$id","desc":"视频$id","authorInfo":{"userId":"10002","nickname":"阿青"}}""", Video::class.java)

    /**
     * Opens AppServer's private state field and reads the supportCount of the matching entry in
     * feed.videos. first throws when the id is missing.
     */
    private fun likesOnServer(id: String) = (AppServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(server) as JsonObject)
        .getAsJsonObject("feed").getAsJsonArray("videos").map { it.asJsonObject }.first { it["videoId"].asString == id }["supportCount"].asLong

    @Test
    fun aLikeCountsOnceOnTheStandInAndItsNoviceAwardIsShown() {
        val page = Page(controller.get())
        val award = LikeAwardController(controller.get(), page, VideoExposureReporter())
        var configured = false
        // Observes the new_user_active_day event with no lifecycle, and the test waits after
        // bindRootView until it fires, so the new-user setup is in before any like.
        val onConfig = Observer<Int> { configured = true }
        LiveEventBus.get("new_user_active_day", Int::class.java).observeForever(onConfig)
        award.bindRootView(root)
        waitUntil { configured }
        // Removed by hand, because observeForever has no lifecycle to end it.
        LiveEventBus.get("new_user_active_day", Int::class.java).removeObserver(onConfig)
        // The like view is a FrameLayout holding one child with the anchor_view id.
        val like = FrameLayout(controller.get()).apply { addView(View(context).apply { id = R.id.anchor_view }) }
        root.addView(like)
        award.bindLikeView(like)
        award.bindVideo(video("v9"), 0)
        val before = likesOnServer("v9")
        var tip: LikeRewardTipsLayout? = null
        // Catches the tip view as soon as it is added to the reward container, because it is later
        // removed again.
        root.findViewById<ViewGroup>(R.id.like_reward_container)!!.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { tip = child as LikeRewardTipsLayout }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })

        award.onLikeClicked()
        award.onLikeClicked()
        waitUntil { page.rewards.isNotEmpty() && likesOnServer("v9") == before + 1 }
        assertEquals(1L, page.liked.sum())
        assertEquals(1, server.requests().count { it.path == "/api/v1/favorite/add" && it.param("docId") == "v9" })
        val tips = tip!!
        assertEquals("新人额外奖励", tips.findViewById<TextView>(R.id.tv_reward_tips)!!.text.toString())
        val coin = tips.findViewById<TextView>(R.id.tv_reward_coin)!!.text as Spanned
        assertEquals("+2金币", coin.toString())
        // The amount after the + starts at index 1, so the number typeface covers the figure and
        // not the sign.
        assertEquals(1, coin.getSpanStart(coin.getSpans(0, coin.length, QMUICustomTypefaceSpan::class.java).single()))
        // The tip leaves the container on its own.
        waitUntil { tips.parent == null }
        // The like is the newest of the author's like messages, with its time.
        AccountPrefs.setUserId("10002")
        AccountPrefs.setBusinessToken("token-10002")
        val message = UserFeedService.getInstance().getFavList("").blockingFirst().data.list[0]
        assertEquals(listOf("10001", "v9"), listOf(message.userId, message.video!!.videoId))
        // The message time must be within a minute of now.
        assertTrue(System.currentTimeMillis() - message.time < 60_000)
    }

    @Test
    fun theLikeStateSetsTheBalanceWithoutAShareToast() {
        val award = LikeAwardController(controller.get(), Page(controller.get()), VideoExposureReporter())
        // Reset here as well, so the wait below sees a change made by this load.
        CoinRewardManager.awardIndex = -1
        LikePresenter(award).loadLikeState()
        // The load is done once awardIndex is no longer -1. No toast may have been shown by then.
        waitUntil { CoinRewardManager.awardIndex >= 0 }
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun aCoinMessageHighlightsTheCoinAmountNotTheNickname() {
        val list = LikeListView(controller.get())
        root.addView(list, ConstraintLayout.LayoutParams(300, 300))
        // The bracketed nickname checks that only the coin placeholder's brackets receive the
        // image span.
        list.showRewards(listOf(CarouselMsgModel(nickName = "[Max]", msgType = AwardType.BATTER, awardCoin = 5)))
        // The message row is read at position 2, after two leading rows.
        waitUntil { list.findViewHolderForAdapterPosition(2) != null }
        val text = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv_desc)!!.text as Spanned
        // Returns the text each span of the given type covers, in getSpans order.
        fun covered(type: Class<*>) = text.getSpans(0, text.length, type).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals("[Max] 连续点赞获得[]x5", text.toString())
        assertEquals(listOf("[]"), covered(ImageSpan::class.java))
        // The colour covers x5, the number typeface only the 5, and the style span only the x.
        assertEquals(listOf("x5"), covered(ForegroundColorSpan::class.java))
        assertEquals(listOf("5"), covered(QMUICustomTypefaceSpan::class.java))
        assertEquals(listOf("x"), covered(StyleSpan::class.java))
    }

    @Test
    fun theCarouselStartsWithTheVideoDescriptionAndTakesANewComment() {
        val list = LikeListView(controller.get())
        root.addView(list, ConstraintLayout.LayoutParams(300, 300))
        FeedLikePresenter().startCarousel(list, video("v12"))
        val adapter = list.adapter as LikeListView.LikeAdapter
        // The carousel holds three rows before any message is queued.
        waitUntil { adapter.itemCount == 3 }
        list.enqueueLike(CarouselMsgModel(nickName = "小影", msgType = AwardType.COMMENT, content = "好看"))
        waitUntil { adapter.itemCount == 4 }
        val shown = adapter.items.map { it.msgType }
        // The queued comment lands after two FAKE rows and the video's DESC row.
        assertEquals(listOf(AwardType.FAKE, AwardType.FAKE, AwardType.DESC, AwardType.COMMENT), shown)
    }
}
