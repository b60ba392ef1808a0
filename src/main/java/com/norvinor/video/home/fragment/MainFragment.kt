/*
 * Hosts a bottom tab bar and a tab content container, and ties tab selection to a login check and
 * to event-bus messages about feed refresh, coin count and reward progress. onCreateView inflates
 * the layout and calls init, which builds the views, selects the stored tab, registers the
 * observers and may request reward status. switchIndex is the shared state: switchTab writes it,
 * and checkLogout and ensureCoinStatus read it to decide whether to fall back to tab 0 or skip the
 * reward request. Tab 0 opens without login, while any other tab first goes through checkAndLogin.
 */
package com.norvinor.video.home.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.coin.view.CoinCombinedView
import com.norvinor.video.home.R
import com.norvinor.video.home.export.PrimitiveTypes
import com.norvinor.video.home.tabs.BottomTabConfig
import com.norvinor.video.home.view.TabContentLayout
import com.norvinor.video.home.widget.bottomlayout.BottomTabLayout
import com.norvinor.video.home.widget.bottomlayout.OnTabSelectListener
import com.norvinor.video.home.widget.bottomlayout.TabItemData
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.account.export.service.AccountService
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.utils.coreutils.CoreUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class MainFragment : BaseFragment2() {

    private var bottomBar: BottomTabLayout? = null
    private var tabContentLayout: TabContentLayout? = null
    private var coinCombinedView: CoinCombinedView? = null
    private var accountService: AccountService? = AccountRouter.accountService
    /**
     * Index of the tab last passed to switchTab. It starts at 0 and lives on the fragment
     * instance, so a recreated view reopens whatever tab was last selected.
     */
    private var switchIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        init(view)
        return view
    }

    override fun getTagName(): String {
        return this::class.java.simpleName
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a user who logged out while this fragment was in the background
        // is moved back to tab 0.
        checkLogout()
    }

    override fun getFragmentTitle(): String {
        return "main"
    }

    private fun init(view: View) {
        initView(view)
        switchTab(switchIndex)
        // Each observer is registered with the fragment as lifecycle owner. The "feed_refresh_end"
        // one undoes the highlight that onTabReselect sets before asking the feed to refresh.
        LiveEventBus
            .get<Any>("feed_refresh_end")
            .observe(this, object : Observer<Any> {
                override fun onChanged(t: Any?) {
                    bottomBar?.clearHighlight()
                }
            })
        LiveEventBus
            .get<Any?>("open_task")
            .observe(this, object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    switchTab(1)
                }
            })
        LiveEventBus
            .get<Any?>("coin_anim")
            .observe(this, object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    // The bounce and haptic feedback only happen while this fragment is visible,
                    // so hidden coin events cause no animation.
                    if (isSupportVisible) {
                        coinCombinedView?.animateCoinBounce()
                        CoreUtils.playFeedback()
                    }
                }
            })
        LiveEventBus.get("coin_num", Int::class.java)
            .observe(this, object : Observer<Int> {
                override fun onChanged(t: Int) {
                    // Whatever count arrives, a logged-out user sees the logout tip instead of the
                    // number.
                    if (accountService?.isLogin() == true) {
                        coinCombinedView?.setCoin(t)
                    } else {
                        coinCombinedView?.showLogoutTip()
                    }
                }
            })
        LiveEventBus.get("coin_progress", Float::class.java)
            .observe(this, object : Observer<Float> {
                override fun onChanged(f: Float) {
                    coinCombinedView?.setProgress(f, isSupportVisible)
                }
            })
        ensureCoinStatus()
    }

    private fun initView(view: View) {
        tabContentLayout = view.findViewById(R.id.fl_container)
        val tabs = BottomTabConfig.buildTabs()
        // setupTabs gets one Bundle per tab, in the same order as the tab list given to the bottom
        // bar.
        tabContentLayout!!.setupTabs(this, getFragmentInfo(tabs))
        bottomBar = view.findViewById(R.id.bottom_bar)
        initBottomBar(tabs)

        coinCombinedView = view.findViewById(R.id.coin_combined)
        StatusBarUtils.setStatusBarColor(activity!!, 0, true)
        StatusBarUtils.setStatusBarLightMode(activity!!, false)
        // Shows the logout tip at once rather than waiting for the first "coin_num" event.
        if (accountService?.isLogin() != true) {
            coinCombinedView?.showLogoutTip()
        }
    }

    private fun getFragmentInfo(items: List<TabItemData>): List<Bundle> {
        val list = ArrayList<Bundle>()
        // mapTo fills the list and returns it. Each Bundle holds only the tab title under
        // "fragment_name".
        return items.mapTo(list) { item ->
            Bundle().apply{
                putString("fragment_name", item.title)
            }
        }
    }

    private fun initBottomBar(items: List<TabItemData>) {
        bottomBar?.setTabData(items)
        bottomBar?.setUnderlineGravity(Gravity.TOP)
        bottomBar?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Short-circuits, so tab 0 always switches. Any other tab switches only if the
                // user is already logged in. Otherwise login starts with a no-op callback and
                // switchTab is not called, so the user has to tap again after logging in.
                if (position == 0 || checkAndLogin(position, NoopBooleanConsumer)) {
                    switchTab(position)
                    dotTabClick(position, false)
                }
            }

            // Tapping the current tab highlights it and posts an empty "home_bottom_refresh"
            // event. The highlight is cleared when "feed_refresh_end" arrives.
            override fun onTabReselect(position: Int) {
                bottomBar?.highlightTab(position)
                LiveEventBus.get<String>("home_bottom_refresh")
                    .post("")
                dotTabClick(position, true)
            }
        })
    }

    /**
     * Returns true only when the user is already logged in. Otherwise it starts login and returns
     * false at once, without waiting for the callback. Tab 1 passes an empty login source and
     * every other position passes the fixed label. context!! throws if the fragment is detached.
     */
    private fun checkAndLogin(position: Int, callback: Consumer<Boolean>): Boolean{
        if (accountService?.isLogin() == true) {
            return true
        }

        var tabName = "点击我的登陆"
        if (position == 1) {
            tabName = ""
        }
        accountService?.login(context!!, LoginConfig(loginSource = tabName), callback)
        return false
    }

    private fun checkLogout() {
        // For example, logged out on tab 2 leads to switchTab(0), while logged out on tab 0 does
        // nothing.
        if (accountService?.isLogin() != true && switchIndex != 0) {
            switchTab(0)
        }
    }

    /**
     * Posts "home_pager_scroll" with true only for tab 0, before updating any state. It then
     * records the index, moves the bar and selects the content by the index as a string.
     */
    fun switchTab(index: Int) {
        LiveEventBus.get("home_pager_scroll",
            PrimitiveTypes.booleanType)
            .post(index == 0)

        switchIndex = index
        bottomBar?.currentTab = index
        tabContentLayout?.selectTab(index.toString())
    }

    private fun dotTabClick(position: Int, refresh: Boolean) {
        // Reports one tracking event per click for positions 0 to 2, and reports nothing for any
        // other position.
        when (position) {
            0 -> {
                if (refresh) {
                    O2OEventTracker.reportSimpleEvent("", "", "", null)
                } else {
                    O2OEventTracker.reportSimpleEvent("", "", "", null)
                }
            }
            1 -> {
                O2OEventTracker.reportSimpleEvent("", "", "", null)
            }
            2 -> {
                O2OEventTracker.reportSimpleEvent("", "", "", null)
            }
        }
    }

    /**
     * The request is skipped on tab 0 or when logged out. Because init calls switchTab first, a
     * new fragment with switchIndex 0 makes no request here. The chain delivers on the main
     * thread, drops non-200 responses, unwraps the data, is disposed through scopeProvider and
     * only prints errors.
     */
    private fun ensureCoinStatus() {
        if (switchIndex == 0){
           return
        }
        if (accountService?.isLogin() != true){
            return
        }
        CoinRewardManager.loadMultiAwardStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .filter(StatusOkPredicate)
            .map(ModelDataMapper)
            .`as`(AutoDispose.autoDisposable<RewardModel>(scopeProvider))
            .subscribe(object : Consumer<RewardModel> {
                override fun accept(rewardModel: RewardModel) {
                    // Responses older than the last applied one are ignored
                    if (rewardModel.timestamp >= CoinRewardManager.lastRequestTime) {
                        coinCombinedView?.setCoin(rewardModel.myCoin)
                        if (rewardModel.multiTotalCount > 0) {
                            // toFloat comes before the division so that it is not integer
                            // division. For example, 3 of 4 gives 75.0, where plain 3/4 would give
                            // 0. The check above guards against dividing by zero.
                            val progress: Float = rewardModel.multiCount.toFloat() / rewardModel.multiTotalCount * 100f
                            coinCombinedView?.setProgress(progress, isSupportVisible)
                        }
                        // Stores this timestamp so that later responses with smaller timestamps
                        // are skipped. An equal timestamp still passes the >= check. awardIndex is
                        // set to the coin count.
                        CoinRewardManager.lastRequestTime = rewardModel.timestamp
                        CoinRewardManager.awardIndex = rewardModel.myCoin
                    }
                }
            }, ErrorPrintingHandler)
    }

    override fun handleBackPressed(): Boolean {
        // The back press goes first to the visible tab's fragment when it is a BaseFragment2, and
        // otherwise falls back to the default handling.
        val currentFragment = tabContentLayout?.currentFragment
        return if (currentFragment is BaseFragment2) {
            (currentFragment as BaseFragment2).handleBackPressed()
        } else {
            super.handleBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object StatusOkPredicate : Predicate<ModelBase<RewardModel>> {
        override fun test(t: ModelBase<RewardModel>): Boolean {
            // Only status 200 passes. Other responses are dropped without calling the subscriber,
            // so the coin view stays unchanged.
            return t.status == 200
        }
    }

    private object ModelDataMapper : Function<ModelBase<RewardModel>, RewardModel> {
        override fun apply(response: ModelBase<RewardModel>): RewardModel {
            return response.data
        }
    }

    /**
     * Errors are only printed, so the coin view keeps its previous state.
     */
    private object ErrorPrintingHandler : (Throwable) -> Unit {
        override fun invoke(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Passed to login so that the login result is ignored and no tab switch follows a successful
     * login.
     */
    object NoopBooleanConsumer : Consumer<Boolean> {
        override fun accept(value: Boolean) {

        }
    }
}
