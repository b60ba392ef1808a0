/*
 * Robolectric tests for three coin widgets of the feed: the comment-coin dialog fed by the local
 * test server, the login guide dialog, and the lottery banner inside a ConstraintLayout. Every
 * test uses one AppCompatActivity built for its test instance. The coin test writes a user id and
 * token into AccountPrefs before asking for the dialog and clears them at its end.
 */
package com.norvinor.video.feed.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonres.widget.CarouselView
import com.norvinor.video.feed.CoinRecheckChecker
import com.norvinor.video.feed.R
import com.norvinor.video.feed.widget.view.LotteryView
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The feed's coin dialogs and lottery banner. */
@RunWith(RobolectricTestRunner::class)
class FeedDialogsTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own freshly
     * set-up activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun watchingTheVideoOfTheCommentCoinDialogAwardsItsCoinsAndClosesIt() {
        val server = useServerStandIn()
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        // The dialog is built after the server answers, so subscribing only starts the check and
        // the next line polls until the first-line text view exists.
        CoinRecheckChecker().checkDialog(activity, false).subscribe()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_first_line) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // The server's time is a duration (today so far), not the clock's time.
        val time = dialog.findViewById<TextView>(R.id.tv_first_line)!!.text.toString()
        // The regex accepts an hours-and-minutes form with hours 0 to 23 and two-digit minutes,
        // such as 3小时05分, or a plain minutes form, such as 12分钟. A clock time such as 25小时 fails.
        assertTrue(time, Regex("你在((1?\\d|2[0-3])小时\\d\\d分|\\d+分钟)内评论获得").matches(time))
        assertEquals("30金币", dialog.findViewById<TextView>(R.id.tv_coin)!!.text)
        dialog.findViewById<View>(R.id.tv_watch_video)!!.performClick()
        // The video plays out, the award answer comes, then the viewer closes the ad.
        waitUntil(10000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !dialog.isShowing }
        assertEquals("观看视频奖励50金币", ShadowToast.getTextOfLatestToast().toString())
        // server.last returns the latest request to that path; the award must be asked for with
        // type 1.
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
