/*
 * Holds the coin-reward configuration in one process-wide object and wraps the reward network
 * calls. On first access it restores the cached reward ids and cost from CoinPrefs and starts
 * listening for login-day events. loadRewardConfig fetches the server config only when the user is
 * logged in, then updateConfig replaces the ids, maximum id, cost, tag and limits, saves them,
 * posts the active day and syncs the server clock. loadGuideAwardConfig stores the guide config
 * that getRewardLimit and getRewardStep read, and both fall back to defaults until it arrives. The
 * request wrappers return Observables that do nothing until a caller subscribes.
 */
package com.norvinor.video.coin.manager

import android.os.SystemClock
import androidx.lifecycle.Observer
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.CoinPrefs
import com.norvinor.video.coin.api.CoinApi
import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.CoinAwardModel
import com.norvinor.video.coin.model.GuideAwardModel
import com.norvinor.video.coin.model.GuideConfigModel
import com.norvinor.video.coin.model.RewardConfigModel
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.coin.model.TimeAwardModel
import com.galbelix.commonbase.activity.ServerClock
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.model.ConfigEvent
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.statistics.AppLifecycleTracker
import com.xiaomi.bn.utils.coreutils.GsonUtils
import com.xiaomi.bn.utils.logger.Logger
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object CoinRewardManager {

    /**
     * Set from config.noviceToken on each config update and passed with every postReward call.
     */
    private var pendingTag: String? = null

    /**
     * Stays null until loadGuideAwardConfig succeeds, so the getters that read it use their
     * defaults before then.
     */
    private var guideAwardConfig: GuideConfigModel? = null

    /**
     * Filled from the cache in init, then cleared and rebuilt by each updateConfig.
     */
    private val rewardIds = HashSet<Int>()

    /**
     * Starts at the default so cached ids can pass isRewardIdValid before any config loads, then
     * updateConfig sets it to the largest configured count.
     */
    private var maxRewardId = DEFAULT_MAX_REWARD_ID

    var lastRequestTime: Long = 0
    /**
     * -1 means no index is set yet, and isAwardAvailable treats that as available.
     */
    var awardIndex = -1

    private var minBatterCountValue = 0
    var newUserActiveDay: Int = 0
        private set

    var loginDayActive: Int = 0
        private set

    var batterLimit: Int = 20
        private set

    /**
     * Read from prefs on every access, so it always matches the hash saved by the latest
     * updateConfig.
     */
    val authToken: String
        get() {
            return CoinPrefs.getConfigHash()
        }

    /**
     * Both checks are required: with ids {3, 6} and max 6, ids 3 and 6 pass, 4 fails as a
     * non-member, and 7 fails the bound.
     */
    fun isRewardIdValid(rewardId: Int): Boolean {
        return rewardId <= maxRewardId && rewardIds.contains(rewardId)
    }

    fun postReward(
        authorId: String,
        docId: String,
        coin: Int,
        isBatter: Boolean,
        isLucky: Boolean,
        configHash: String,
        authorTag: String,
        index: Int
    ): Observable<ModelBase<RewardModel>> {
        // Schedulers.single is a one-thread scheduler, so these reward requests are subscribed one
        // after another on the same thread.
        return CoinApi.getApi().postReward(
            authorId, docId, coin, isBatter, isLucky,
            configHash, authorTag, pendingTag ?: "", index
        ).subscribeOn(Schedulers.single())
    }

    fun commitReward(
        authorId: String,
        docId: String,
        rewardRecordId: Int
    ): Observable<ModelBase<Any>> {
        return CoinApi.getApi().postCommitReward(authorId, docId, rewardRecordId)
            .subscribeOn(Schedulers.single())
    }

    fun timeReward(
        docId: String,
        detailImpressionId: Int
    ): Observable<ModelBase<TimeAwardModel>> {
        return CoinApi.getApi().postTimeAward(docId, detailImpressionId)
            .subscribeOn(Schedulers.single())
    }

    fun multiReward(
        authorId: String,
        docId: String,
        detailImpressionId: Int
    ): Observable<ModelBase<CoinAwardModel>> {
        return CoinApi.getApi().postMultiAward(authorId, docId, detailImpressionId)
            .subscribeOn(Schedulers.single())
    }

    fun favoriteDoc(docId: String): Observable<ModelBase<Any>> {
        return CoinApi.getApi().postFavorite(docId)
            .subscribeOn(Schedulers.single())
    }

    fun guideReward(
        authorId: String,
        docId: String,
        detailImpressionId: Int,
        type: AwardType,
        authorTag: String
    ): Observable<ModelBase<GuideAwardModel>> {
        return CoinApi.getApi().getGuideAward(
            authorId, docId, detailImpressionId,
            type, authorTag
        ).subscribeOn(Schedulers.single())
    }

    fun loadRewardConfig() {
        // When logged out nothing is fetched, and the cached ids and cost stay as they are.
        if (AccountPrefs.isLoggedIn()) {
            AppLifecycleTracker.trackDailyActive()
            // The filter drops responses without status 200 or with an empty batterConfig, so an
            // empty list never wipes the ids, and errors go to ThrowableLogger.
            CoinApi.getApi().getRewardConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(RewardConfigFilter)
                .map(RewardConfigMapper)
                .subscribe(Consumer { updateConfig(it) }, ThrowableLogger)
        }
    }

    fun isAwardAvailable(): Boolean {
        // With a cost of 5, index 4 returns false and index 5 returns true.
        if (awardIndex == -1) return true
        return awardIndex >= minBatterCountValue
    }

    fun getMinBatterCount(): Int {
        // A cost of zero or less, such as when nothing is cached, gives the default of 1.
        if (minBatterCountValue <= 0) {
            return DEFAULT_MIN_BATTER_COUNT
        }
        return minBatterCountValue
    }

    fun loadGuideAwardConfig() {
        CoinApi.getApi().getGuideAwardConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(GuideAwardConfigFilter)
            .map(GuideAwardConfigMapper)
            .subscribe(GuideAwardConfigConsumer, GuideAwardErrorLogger)
    }

    fun getRewardLimit(): Int {
        // Returns the default of 6 while the guide config or its multiAward is null.
        return guideAwardConfig?.multiAward?.count ?: DEFAULT_MULTI_AWARD
    }

    fun loadMultiAwardStatus(): Observable<ModelBase<RewardModel>> {
        // This one uses the io scheduler, not the single scheduler used by the post wrappers.
        return CoinApi.getApi().getMultiAwardStatus()
            .subscribeOn(Schedulers.io())
    }

    fun getRewardStep(): Int {
        return guideAwardConfig?.batterAward?.count ?: DEFAULT_BATTER_AWARD
    }

    private fun updateConfig(config: RewardConfigModel) {
        CoinPrefs.setConfigHash(config.hash)
        // Clearing and resetting before the loop stops ids from an earlier config from surviving.
        rewardIds.clear()
        maxRewardId = 0
        newUserActiveDay = config.userActDay
        pendingTag = config.noviceToken
        batterLimit = config.browseTimeCoin
        val liveEvent =
            LiveEventBus.get(EVENT_ACT_DAY, Int::class.java)
        // Observers get the new active day before the reward ids below are rebuilt.
        liveEvent.post(newUserActiveDay)
        // For counts 3, 5 and 10 the ids become {3, 5, 10} and the maximum becomes 10.
        config.batterConfig.forEach { conf ->
            val count = conf.count
            rewardIds.add(count)
            if (maxRewardId < count) {
                maxRewardId = count
            }
        }
        minBatterCountValue = config.rewardConfig.cost
        // Saving the ids as JSON lets init restore them on the next launch.
        CoinPrefs.setBatterConfig(GsonUtils.toJson(rewardIds))
        CoinPrefs.setBatterCost(minBatterCountValue)
        Logger.log(
            "UpdateConfig: " +
                    config +
                    ", currentTime: " +
                    System.currentTimeMillis() +
                    " elapseTime: " +
                    SystemClock.elapsedRealtime()
        )
        if (config.timestamp > 0) {
            var sertime = config.timestamp
            // If the device clock is within one minute of the server time, device time is used:
            // server 1,000,000 ms and device 1,030,000 ms differ by 30 s, so 1,030,000 is synced.
            if (Math.abs(System.currentTimeMillis() - config.timestamp) < 60 * 1000) {
                sertime = System.currentTimeMillis()
            }
            ServerClock.syncServerTime(sertime)
        }
    }

    private val RewardConfigFilter =
        Predicate { t: ModelBase<RewardConfigModel> ->
            t.status == 200 && t.data.batterConfig.size > 0
        }

    private val RewardConfigMapper =
        Function<ModelBase<RewardConfigModel>, RewardConfigModel> { it.data }

    private val GuideAwardConfigFilter =
        Predicate { t: ModelBase<GuideConfigModel> -> t.status == 200 }

    private val GuideAwardConfigMapper =
        Function<ModelBase<GuideConfigModel>, GuideConfigModel> { t: ModelBase<GuideConfigModel> -> t.data }
    /**
     * Runs on the main thread because of observeOn, and stores the config together with the login
     * award coin.
     */
    private val GuideAwardConfigConsumer = Consumer { t: GuideConfigModel ->
        guideAwardConfig = t
        CoinPrefs.setLoginAward(t.loginAwardCoin)
    }

    private val LoginDayObserver = Observer<Any> { any ->
        try {
            val model = any as? ConfigEvent
            model?.let {
                // Only positive values replace loginDayActive, and events that are not a
                // ConfigEvent are ignored.
                if (!(-0 >= model.loginDayActive)) {
                    loginDayActive = model.loginDayActive
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    private val ThrowableLogger = Consumer { t: Throwable -> t.printStackTrace() }
    private val GuideAwardErrorLogger = Consumer { t: Throwable -> t.printStackTrace() }

    private const val EVENT_ACT_DAY = "new_user_active_day"

    private const val EVENT_LOGIN_DAY_ACTIVE = "login_day_active"

    // 定义能够进行奖励的最大 调度 id
    private const val DEFAULT_MAX_REWARD_ID = 160

    // 最小调度值
    private const val DEFAULT_MIN_BATTER_COUNT = 1

    // 默认的每多少次给一次奖励
    private const val DEFAULT_BATTER_AWARD = 3

    //默认每次阅读的最大奖励次数
    private const val DEFAULT_MULTI_AWARD = 6

    /**
     * Runs once, on the first access to the object, before any member is used.
     */
    init {
        // 初始化的时候 如果可能会进行读取缓存
        if (CoinPrefs.getBatterConfig() != null) {
            try {
                // The TypeToken carries the generic set type so Gson can parse the JSON back into
                // integers.
                val type = object : TypeToken<HashSet<Int?>?>() {}.type
                val cache = GsonUtils.fromJson<HashSet<Int>>(CoinPrefs.getBatterConfig(), type)
                // If parsing fails the set stays empty, while maxRewardId keeps its default.
                rewardIds.addAll(cache)
            } catch (e: Exception) {
                // 缓存解析失败时忽略
            }
        }
        // Restores the saved cost so isAwardAvailable and getMinBatterCount work before any config
        // fetch.
        minBatterCountValue = CoinPrefs.getBatterCost()

        // observeForever has no lifecycle owner, so the observer receives login-day events no
        // matter which screen is active.
        LiveEventBus.get<Any>(EVENT_LOGIN_DAY_ACTIVE)
            .observeForever(LoginDayObserver)
    }
}
