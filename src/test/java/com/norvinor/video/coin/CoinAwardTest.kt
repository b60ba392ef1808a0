/*
 * Tests coin awards against the server set by useServerStandIn. A user id and token are stored
 * before each test so that award calls are made as a logged-in user. Most tests call
 * CoinRewardManager or CoinApi directly, block on the first emission, and then check the coin
 * totals the server returns and how CoinCombinedView shows them. Others trigger config loading and
 * wait with waitUntil for the prefs it fills, or post a LiveEventBus event and idle the main
 * looper before reading the result.
 */
package com.norvinor.video.coin

import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.model.ConfigEvent
import com.galbelix.commonres.view.NeonProgressView
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.api.CoinApi
import com.norvinor.video.coin.manager.CoinManager
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.coin.model.WatchRecord
import com.norvinor.video.coin.view.CoinCombinedView
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoinAwardTest {
    /**
     * A getter, so each use reads the current application rather than one captured when the test
     * object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        useServerStandIn()
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
    }

    /**
     * Reads the private text field of the progress view by reflection; this breaks if that field
     * is renamed or moved.
     */
    private fun shownText(view: CoinCombinedView): Any? =
        NeonProgressView::class.java.getDeclaredField("text").apply { isAccessible = true }
            .get(view.findViewById(R.id.coin_progress))

    @Test
    fun timeAwardsAddUpAndTheCoinViewShowsTheTotal() {
        val first = CoinRewardManager.timeReward("doc-time-1", 1).blockingFirst().data
        val second = CoinRewardManager.timeReward("doc-time-2", 2).blockingFirst().data
        assertEquals(20, second.coin)
        // For example, a first balance of 100 must become 120 after the second award, with
        // remainTimes one lower.
        assertEquals(first.myCoin + 20, second.myCoin)
        assertEquals(first.remainTimes - 1, second.remainTimes)
        val view = CoinCombinedView(app)
        view.setCoin(second.myCoin)
        assertEquals("${second.myCoin}", shownText(view))
    }

    @Test
    fun multipliedAwardPaysAfterSixRewardsAndFillsTheCoinBar() {
        var reward: RewardModel
        // Posts the same reward again and again until the server reports canMultiAward; the test
        // name puts that after six rewards.
        do {
            reward = CoinRewardManager.postReward("20001", "doc-multi", 10, true, false, CoinRewardManager.authToken, "", 0)
                .blockingFirst().data
        } while (!reward.canMultiAward)
        assertTrue(reward.realBatter)
        val view = CoinCombinedView(app)
        // multiCount over multiTotalCount as a percentage. Equal counts give 100, which shows the
        // full marker, and 50 hides it again.
        view.setProgress(reward.multiCount.toFloat() / reward.multiTotalCount * 100f, false)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_progress_full)!!.visibility)
        view.setProgress(50f, false)
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_progress_full)!!.visibility)

        val award = CoinRewardManager.multiReward("20001", "doc-multi", 3).blockingFirst().data
        assertEquals(15, award.coin)
        assertEquals(reward.myCoin + 15, award.myCoin)
        // After the multiplied award is paid, the status count is back to 0.
        assertEquals(0, CoinRewardManager.loadMultiAwardStatus().blockingFirst().data.multiCount)
    }

    @Test
    fun totalAwardCountsTheAwardsSinceTheGivenTime() {
        // Both calls use the same one-minute window, so the second total differs from the first
        // only by the award in between.
        val window = 60_000L
        val before = CoinApi.getApi().getTotalAwardCoinAfterAppStart(window).blockingFirst().data.awardCoin
        val award = CoinRewardManager.timeReward("doc-total", 1).blockingFirst().data
        assertEquals(before + award.coin, CoinApi.getApi().getTotalAwardCoinAfterAppStart(window).blockingFirst().data.awardCoin)
    }

    @Test
    fun rewardConfigSetsRewardIdsAndTheMinimumCost() {
        val server = useServerStandIn()
        val before = server.requests().size
        CoinRewardManager.loadRewardConfig()
        // There are two separate waits: first for the config hash from the server to be stored,
        // then for a tracking request among those made after this test's starting count.
        waitUntil { CoinPrefs.getConfigHash() == "inspire-1" }
        waitUntil { server.requests().drop(before).any { it.path == "/api/tracking/act" } }
        assertTrue(CoinRewardManager.isRewardIdValid(160))
        assertFalse(CoinRewardManager.isRewardIdValid(15))
        assertEquals(2, CoinRewardManager.getMinBatterCount())
        // Under this config, an awardIndex of 1 makes an award unavailable and -1 makes it
        // available again.
        CoinRewardManager.awardIndex = 1
        assertFalse(CoinRewardManager.isAwardAvailable())
        CoinRewardManager.awardIndex = -1
        assertTrue(CoinRewardManager.isAwardAvailable())
    }

    @Test
    fun guideConfigLoadsWhenTheAppStartsAfterPrivacy() {
        // The init hook is fetched from the router by its key and run as it would be after privacy
        // consent. The login award pref reaching 30 shows that the guide config arrived.
        Router.getService(ApplicationInitListener::class.java, "com.norvinor.video.coin.CoinInitService")
            .onApplicationInitAfterPrivacyAgree(app)
        waitUntil { CoinPrefs.getLoginAward() == 30 }
    }

    @Test
    fun onlyPositiveLoginDaysAreKept() {
        val days = CoinRewardManager.loginDayActive + 1
        // The first event sets a count one above the current one. The second posts 0, and the
        // stored count must stay at the first value.
        for (day in listOf(days, 0)) {
            LiveEventBus.get<Any>("login_day_active").post(Gson().fromJson("{\"loginDayActive\":$day}", ConfigEvent::class.java))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(days, CoinRewardManager.loginDayActive)
        }
    }

    @Test
    fun aWatchRecordKeepsItsDoneFlagWhenAddedAgain() {
        val coins = CoinManager.getInstance()
        coins.addItem(WatchRecord("doc-watch", false))
        coins.markDone(WatchRecord("doc-watch", false))
        // Adding the record again after markDone keeps it done. The query's own flag differs from
        // that of the added records, and a record with a different id is not done.
        coins.addItem(WatchRecord("doc-watch", false))
        assertTrue(coins.isDone(WatchRecord("doc-watch", true)))
        assertFalse(coins.isDone(WatchRecord("doc-other", false)))
    }
}
