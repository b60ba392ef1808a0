/*
 * Builds a swipeable pager with a main page and, when the user module supplies one, a user page,
 * and hosts the app-wide event handlers tied to it. initData sets the layout, builds the adapter
 * and subscribes to LiveEventBus events that toggle swiping, jump to the user page and log the
 * user out and back in on an invalid token. A "tab" extra is mapped to currentTab, which reaches
 * MainFragment once it is instantiated or on each new intent. Back presses return to page 0, then
 * offer the press to the current fragment, then need a second press within two seconds to exit.
 * onFinishing releases the player, removes the forever observer and resets CoinRewardManager's
 * counters.
 */
package com.norvinor.video.home.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.api.CoinApi
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.coin.model.TotalAwardModel
import com.norvinor.video.home.R
import com.norvinor.video.home.export.PrimitiveTypes
import com.norvinor.video.home.fragment.MainFragment
import com.norvinor.video.home.tabs.BottomTabConfig
import com.norvinor.video.player.export.PlayerProvider
import com.norvinor.video.user.export.router.UserModuleProvider
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.adapter.FragmentPagerItemAdapter
import com.galbelix.commonbase.base.BaseActivity2
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.dialog.DialogManager
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.statistics.AppLifecycleTracker
import com.galbelix.commonbase.util.AppInfo
import com.galbelix.commonbase.util.TextFormatter
import com.galbelix.commonbase.util.MiuiEnv
import com.galbelix.commonbase.util.TestEnv
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.CustomToast
import com.galbelix.upgrade.UpgradeChecker
import com.galbelix.upgrade.AltUpgradeChecker
import com.galbelix.upgrade.UpgradeDialog
import com.galbelix.upgrade.prefs.UpgradePrefs
import com.tencent.matrix.trace.core.AppMethodBeat
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.AppUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Implements TouchDelegateListener so a child can hand the pager a touch delegate through
 * onTouchDelegateChanged.
 */
class MainActivity : BaseActivity2(), CommonViewPager.TouchDelegateListener {
    private lateinit var viewPager: CommonViewPager
    private lateinit var pagerAdapter: FragmentPagerItemAdapter
    /**
     * Kept as a field because observeForever is not bound to the lifecycle, so this same instance
     * must be passed to removeObserver in unregisterObservers.
     */
    private lateinit var pagerScrollObserver: Observer<Boolean>
    private var mainFragment: MainFragment? = null
    /**
     * Tab index forwarded to MainFragment; starts at 0 and changes only when a "tab" extra matches
     * a key in BottomTabConfig.tabIndex.
     */
    private var currentTab: Int = 0
    /**
     * Starts at 0, so the first back press on page 0 always shows the exit hint, since
     * elapsedRealtime is already far past 2000 ms.
     */
    private var lastBackPressTime: Long = 0L
    /**
     * Set while a login_invalid event is being handled so repeated events do not trigger several
     * logouts and login screens.
     */
    private var tokenInvalidProcessing = false
    private var viewCache3: HashMap<Int, View?>? = null
    private val backPressIntervalMs = 2000
    /**
     * Captured when the activity is constructed; showExitHint sends the time elapsed since then to
     * the coin API.
     */
    private val launchTime = SystemClock.elapsedRealtime()

    override fun initData() {
        // The layout must be in place before hideLoading looks up vp_main.
        setContentView(R.layout.activity_main)
        hideLoading()
        // Runs after hideLoading because the observers use the lateinit viewPager and
        // pagerAdapter.
        registerObservers()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so while the stored force-update version code stays above 10080
        // the dialog comes back each time the activity returns to the foreground.
        if (UpgradePrefs.getForceUpdateVersionCode() > 10080)
            UpgradeDialog.getInstance().show(
                this,
                UpgradePrefs.getForceUpdateMessage(),
                UpgradePrefs.getForceUpdateUrl(),
                UpgradePrefs.getForceUpdatePkgSize(),
                true
            )
        AppLifecycleTracker.startTracking()
    }

    override fun setupTheme() {
        super.setupTheme()
        // Reads the launching intent's tab so currentTab is set before MainFragment is
        // instantiated and selects it.
        handleTabIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleTabIntent(intent)
        // Has an effect only once mainFragment exists; otherwise the updated currentTab is applied
        // when the fragment is instantiated.
        selectTab(currentTab)
    }

    override fun initViews() {
        super.initViews()
        showEnvironmentLabel()
        showLoading()
    }

    override fun onTouchDelegateChanged(touchDelegate: CommonViewPager.TouchDelegate?) {
        this.viewPager.setTouchDelegate(touchDelegate)
    }

    private fun showLoading() {
        DialogManager.addChecker(AltUpgradeChecker())
        DialogManager.addChecker(UpgradeChecker())
        // The empty item only triggers checkDialogs through flatMap; values are filtered and
        // ignored, so only errors are acted on, being printed and tracked. AutoDispose ends the
        // chain with scopeProvider.
        Observable.just("")
            .flatMap { DialogManager.checkDialogs(this@MainActivity, false) }
            .filter { !it }
            .`as`(AutoDispose.autoDisposable<Boolean>(scopeProvider))
            .subscribe({ }, {
                it.printStackTrace()
                AopAutoTrackHelper.trackException(it)
            })
    }

    private fun handleTabIntent(intent: Intent?) {
        // A missing extra or an unknown key leaves currentTab unchanged, e.g. a key absent from
        // tabIndex keeps the previous index.
        intent?.getStringExtra("tab")?.let { key ->
            currentTab = BottomTabConfig.tabIndex[key] ?: currentTab
        }
    }

    private fun selectTab(position: Int) {
        mainFragment?.switchTab(position)
    }

    private fun hideLoading() {
        viewPager = findViewById<CommonViewPager>(R.id.vp_main)!!
        val adapter =
            FragmentPagerItemAdapter.Builder(
                this@MainActivity,
                supportFragmentManager
            )
        // When userModuleApi or its userFragment is null, only the Main page is added, so position
        // 1 may not exist.
        val userFragmentClazz: Class<out Fragment>? = UserModuleProvider.userModuleApi?.userFragment
        adapter.add("Main", MainFragment::class.java)
        if (userFragmentClazz != null) {
            adapter.add("User", userFragmentClazz)
        }
        pagerAdapter = adapter.build()
        pagerAdapter.setOnInstantiateFragmentListener(object :
            FragmentPagerItemAdapter.OnInstantiateFragmentListener {
            override fun onInstantiateFragment(position: Int, fragment: Fragment?, bundle: Bundle?) {
                // A page at position 1 implementing OnPageChangeListener is subscribed to pager
                // page changes; a MainFragment is stored and immediately given currentTab.
                if (position == 1 && fragment is ViewPager.OnPageChangeListener) {
                    viewPager.addOnPageChangeListener(fragment as ViewPager.OnPageChangeListener)
                } else if (fragment is MainFragment) {
                    mainFragment = fragment
                    selectTab(currentTab)
                }
            }
        })
        this@MainActivity.viewPager.setAdapter(pagerAdapter)
    }

    private fun registerObservers() {
        pagerScrollObserver = Observer { scroll -> applyPagerScroll(scroll) }
        LiveEventBus.get("home_pager_scroll", PrimitiveTypes.booleanType)
            .observeForever(pagerScrollObserver)
        LiveEventBus.get<Any>("home_select_user_page")
            .observe(this, Observer {
                // Switches only when findFragmentByPos(1) returns a fragment, so the event does
                // nothing on a single-page pager.
                if (pagerAdapter.findFragmentByPos(1) != null) {
                    viewPager.setCurrentItem(1, true)
                }
            })

        LiveEventBus.get<Any>("login_invalid").observe(this, Observer {
            // Ignored while a previous event is still being handled or while the app is in the
            // background.
            if (!tokenInvalidProcessing && AppUtils.isAppForeground()) {
                ToastUtils.show(R.string.token_invalid_tip)
                tokenInvalidProcessing = true
                AccountRouter.accountService?.logout()
                // Ask for a new login after a short delay
                Observable.just("").delay(2L, TimeUnit.SECONDS)
                    .doOnComplete(Action { tokenInvalidProcessing = false })
                    .`as`(AutoDispose.autoDisposable<String>(scopeProvider))
                    .subscribe(Consumer<String> {
                        // doOnComplete runs once the delayed item has been delivered, so the flag
                        // is cleared right after login is started as well as by this login
                        // callback.
                        AccountRouter.accountService
                            ?.login(
                                this@MainActivity,
                                LoginConfig(loginSource = "\u767b\u5f55\u5931\u6548"),
                                Consumer<Boolean> {
                                    tokenInvalidProcessing = false
                                })
                    })
            }
        })
    }

    private fun unregisterObservers() {
        // Removes the exact instance registered with observeForever in registerObservers.
        LiveEventBus.get("home_pager_scroll", PrimitiveTypes.booleanType)
            .removeObserver(pagerScrollObserver)
    }

    private fun applyPagerScroll(scroll: Boolean) {
        viewPager.setCanScroll(scroll)
    }

    override fun onBackPressed() {
        // From any page other than the first, back returns to page 0 with animation instead of
        // leaving.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true)
        } else if (!dispatchBackToFragment()) {
            val now = SystemClock.elapsedRealtime()
            // E.g. first press at 10000 ms: 10000 - 0 > 2000, so the hint shows and the time is
            // stored; a press at 11500 ms gives 1500, not above 2000, so the activity exits.
            if (now - lastBackPressTime > backPressIntervalMs) {
                lastBackPressTime = now
                showExitHint()
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun showExitHint() {
        // Logged-out users get the plain exit text with no network request.
        if (!AccountPrefs.isLoggedIn()) {
            CustomToast.makeTextById(
                this,
                R.string.exit_text,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // If the API does not answer within 1500 ms, the fallback emits an empty ModelBase whose
        // data is null, so coin becomes 0.
        CoinApi.getApi()
            .getTotalAwardCoinAfterAppStart(SystemClock.elapsedRealtime() - launchTime)
            // An empty result is used when the request takes too long
            .timeout(1500L, TimeUnit.MILLISECONDS, ObservableSource<ModelBase<TotalAwardModel>> { emitter ->
                emitter.onNext(ModelBase<TotalAwardModel>())
                emitter.onComplete()
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<ModelBase<TotalAwardModel>>(scopeProvider))
            .subscribe(Consumer<ModelBase<TotalAwardModel>> { totalAward ->
                val coin = totalAward.data?.awardCoin ?: 0
                // The award prefix is always shown, even with 0 coins, followed by the exit text.
                val text = getString(
                    R.string.exit_prefix_award_coin,
                    TextFormatter.formatCount(coin)
                ) + getString(R.string.exit_text)
                CustomToast.makeTextWithDuration(
                    this@MainActivity,
                    text,
                    Toast.LENGTH_SHORT
                ).apply { setMessageGravity(Gravity.CENTER) }.show()
            }, Consumer<Throwable> { throwable ->
                CustomToast.makeTextById(
                    this@MainActivity,
                    R.string.exit_text,
                    Toast.LENGTH_SHORT
                ).show()
                // On failure the plain exit text is shown and the error is tracked.
                AopAutoTrackHelper.trackException(throwable)
            })
    }

    private fun dispatchBackToFragment(): Boolean {
        // Only a BaseFragment2 can consume the press; any other fragment or none yields false.
        val fragment = pagerAdapter.getCurrentFragment()
        if (fragment is BaseFragment2) {
            return (fragment as BaseFragment2).handleBackPressed()
        }
        return false
    }

    override fun onFinishing() {
        val playerService = PlayerProvider.player()
        // The player is released only if PlayerProvider returns one.
        playerService?.releasePlayer()

        unregisterObservers()
        // Returns CoinRewardManager's awardIndex and lastRequestTime to -1 and 0.
        CoinRewardManager.awardIndex = -1
        CoinRewardManager.lastRequestTime = 0L
    }

    private fun showEnvironmentLabel() {
        // The label is added only in debug builds.
        if (!AppInfo.isDebugMode()) {
            return
        }
        var text: String? = null
        // Priority order: environment four shows the typed input, three shows "QA", net preview
        // shows "TEST", otherwise "OFCL".
        if (!TestEnv.isTestEnvOff() || TestEnv.isNetPreviewEnabled()) {
            text = when {
                TestEnv.isTestEnvFour() -> TestEnv.getTestEnvInput()
                TestEnv.isTestEnvThree() -> "QA"
                TestEnv.isNetPreviewEnabled() -> "TEST"
                else -> "OFCL"
            }
        }
        if (!MiuiEnv.isMiuiEnvDefault()) {
            val miuiEnv = if (MiuiEnv.isMiuiOnline()) "F_M" else "N_M"
            // E.g. text "QA" with an online MIUI env gives "QA\nF_M"; with text null it is just
            // "F_M".
            text = (if (text == null) "" else "$text\n") + miuiEnv
        }
        // Null or empty text means no label is added.
        if (!TextUtils.isEmpty(text)) {
            val label = TextView(this@MainActivity).apply {
                setText(text)
                setTextSize(10f)
                setTextColor(resources.getColor(android.R.color.holo_orange_dark))
                setTypeface(typeface, Typeface.BOLD)
            }

            // Placed at the bottom with a 5-pixel left margin in cl_root_layout, which must be a
            // FrameLayout for the cast to succeed.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
                leftMargin = 5
            }

            (this.getView(R.id.cl_root_layout) as FrameLayout).addView(label, params)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Posts only the request code and data as a Pair; resultCode is not included.
        LiveEventBus.get<Any>("activity_result").post(Pair(requestCode, data))
    }

    /**
     * Caches lookups by id; a null result is stored but, being null, is looked up again on the
     * next call.
     */
    override fun getView(resId: Int): View? {
        if (viewCache3 == null) {
            viewCache3 = HashMap<Int, View?>()
        }
        var view: View? = viewCache3!![resId]
        if (view == null) {
            view = findViewById<View?>(resId)
            viewCache3!![resId] = view
        }
        return view
    }

    override fun getPageName(): String {
        return "MainActivity"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes this activity and the focus flag to AppMethodBeat.at.
        AppMethodBeat.at(this, hasFocus)
    }
}
