package com.galbelix.ad.reward

import android.app.Activity
import android.os.Looper
import appserver.AppServer
import com.galbelix.commonbase.ad.AdController
import com.galbelix.commonbase.ad.AdInstanceFactory
import com.galbelix.commonbase.device.AccountPrefs
import com.norvinor.video.useServerStandIn
import com.sankuai.waimai.router.Router
import io.reactivex.Scheduler
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardVideoAdTest {

    /**
     * Logged in as 10001, with the io work on [io], shows an award ad and lets the video play out;
     * then the viewer closes the ad. Returns what the ad's callbacks reported.
     */
    private fun playAwardAd(random: String, io: Scheduler): List<String> {
        useServerStandIn()
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        RxJavaPlugins.setIoSchedulerHandler { io }
        AdServiceFactory.clear()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        Router.getService(AdController::class.java, "service_award_ad",
            AdInstanceFactory(activity, random, "2", { events += "reward" }, { events += "close $it" })).showAd()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        return events
    }

    @Test
    fun rewardVideoRunsThroughCompleteAndRewardToClose() {
        val random = "r" + System.nanoTime()
        // The award request runs in place: on a phone it ends long before the video does.
        val events = playAwardAd(random, Schedulers.trampoline())
        RxJavaPlugins.reset()
        assertEquals(listOf("reward", "close true"), events)
        assertEquals(random, AppServer.get().last("/api/v1/inspire/view-ads/award").param("random"))
    }

    @Test
    fun aCloseBeforeTheAwardAnswersReportsTheAwardOnceItArrives() {
        // The award request is held until the viewer has closed the ad.
        val io = TestScheduler()
        val events = playAwardAd("r" + System.nanoTime(), io)
        assertEquals(listOf("reward"), events)
        io.triggerActions()
        RxJavaPlugins.reset()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("reward", "close true"), events)
    }

    @Test
    fun retryRepeatsTheFailedActionThenReportsTheError() {
        val calls = mutableListOf<String>()
        val failing = object : BaseRewardVideoAd(RewardVideoListener()) {
            override fun showAd() { calls += "show"; listener.onError() }
            override fun loadAd(retry: Boolean) { calls += "load"; listener.onError() }
        }
        RetryingRewardVideoAd(failing, object : RewardVideoListener() {
            override fun onError() { calls += "error" }
        }).showAd()
        assertEquals(listOf("show", "show", "show", "show", "error"), calls)
    }
}
