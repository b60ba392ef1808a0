package com.norvinor.video.feed.widget

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonres.widget.CarouselView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.widget.view.LotteryView
import com.norvinor.video.useServerStandIn
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The feed's coin dialogs and lottery banner. */
@RunWith(RobolectricTestRunner::class)
class FeedDialogsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun watchingTheVideoOfTheCommentCoinDialogAwardsItsCoinsAndClosesIt() {
        val server = useServerStandIn()
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val dialog = CommentEarnCoinDialog(activity, "3分钟", 30, "r" + System.nanoTime(), 50)
        dialog.show()
        assertEquals("你在3分钟内评论获得", (dialog.findView(R.id.tv_first_line) as TextView).text)
        assertEquals("30金币", (dialog.findView(R.id.tv_coin) as TextView).text)
        dialog.findView(R.id.tv_watch_video).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        RxJavaPlugins.reset()
        assertEquals("观看视频奖励50金币", ShadowToast.getTextOfLatestToast().toString())
        assertFalse(dialog.isRunning)
        assertEquals("1", server.last("/api/v1/inspire/view-ads/award").param("type"))
        AccountPrefs.clear()
    }

    @Test
    fun theLoginGuideShowsTheLoginAwardAndCloses() {
        val dialog = GuideLoginTipDialog(activity)
        dialog.show()
        assertEquals("登录即可领取10金币", (dialog.findView(R.id.tv_add_coin) as TextView).text)
        dialog.findView(R.id.iv_close).performClick()
        assertFalse(dialog.isRunning)
    }

    @Test
    fun theLotteryBannerComesWithTipsAndGoesWhenReady() {
        val root = ConstraintLayout(activity)
        val banner = LotteryView(root)
        banner.showTips(listOf("用户2***1 抽中一等奖 1000金币"))
        assertTrue(root.getChildAt(0) is CarouselView)
        banner.onReady()
        assertEquals(0, root.childCount)
    }
}
