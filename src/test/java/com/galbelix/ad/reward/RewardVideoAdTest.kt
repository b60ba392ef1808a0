package com.galbelix.ad.reward

import android.app.Activity
import android.os.Looper
import com.galbelix.commonbase.ad.AdController
import com.galbelix.commonbase.ad.AdInstanceFactory
import com.galbelix.commonbase.ad.AdRewardService
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.ServiceLoader
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RewardVideoAdTest {

    /** Stands for the coin layer's "service_coin" until it joins the build. */
    class AwardService : AdRewardService {
        override fun postWatchVideoAward(adRandom: String, adType: String): Observable<Boolean> {
            posted += "$adRandom/$adType"
            return Observable.just(true)
        }

        companion object {
            val posted = mutableListOf<String>()
        }
    }

    @Test
    fun rewardVideoRunsThroughCompleteAndRewardToClose() {
        ServiceLoader.lazyInit()
        ServiceLoader.put(AdRewardService::class.java, "service_coin", AwardService::class.java, true)
        AdServiceFactory.clear()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val ad = Router.getService(AdController::class.java, "service_award_ad",
            AdInstanceFactory(activity, "r7", "2", { events += "reward" }, { events += "close $it" }))
        ad.showAd()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("reward", "close true"), events)
        assertEquals(listOf("r7/2"), AwardService.posted)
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
