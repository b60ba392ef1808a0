/*
 * Shows a RecommendFragment that gets the launching intent's extras, with a coin widget over it
 * that three LiveEventBus channels keep up to date. initViews inflates the layout, adds the
 * fragment and sets up the coin view. initData subscribes to "coin_anim", "coin_num" and
 * "coin_progress". Each observer checks for a null view before touching it, so events that arrive
 * before setupCoinView are ignored. The coin count is shown only to a logged-in account; otherwise
 * the widget shows its logout tip, and tapping it starts a login. On finishing, the shared player
 * view is released before the base class runs its own finishing logic.
 */
package com.norvinor.video.feed

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.view.CoinCombinedView
import com.norvinor.video.player.export.PlayerProvider
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.base.BaseActivity2
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.StatusBarUtils

class MyVideoActivity : BaseActivity2() {
    /**
     * Stays null until setupCoinView finds it in the inflated layout, and every use below checks
     * for that first.
     */
    private var coinView: CoinCombinedView? = null

    override fun initData() {
        AppMethodBeat.i(22558)
        StatusBarUtils.setColor(this, 0, 0)
        StatusBarUtils.setDarkMode(this, false)
        // Each subscription uses this activity as its lifecycle owner, so delivery follows the
        // activity's lifecycle and stops when it is destroyed.
        LiveEventBus.get<Any>("coin_anim").observe(this, object :
            Observer<Any> {
            override fun onChanged(o: Any?) {
                AppMethodBeat.i(22553)
                if (coinView != null) {
                    coinView!!.animateCoinBounce()
                }
                AppMethodBeat.o(22553)
            }
        })
        LiveEventBus.get("coin_num", Int::class.java).observe(this, object :
            Observer<Int> {
            override fun onChanged(o: Int) {
                AppMethodBeat.i(22554)
                showCoin(o)
                AppMethodBeat.o(22554)
            }

            private fun showCoin(integer: Int) {
                AppMethodBeat.i(22555)
                val account = AccountRouter.accountService
                // A missing account service counts as logged out. For example, "coin_num" carrying
                // 120 calls setCoin(120) for a logged-in user, but only showLogoutTip when the
                // service is null or not logged in.
                if (account != null && account.isLogin()) {
                    if (coinView != null) {
                        coinView!!.setCoin(integer)
                    }
                } else {
                    if (coinView != null) {
                        coinView!!.showLogoutTip()
                    }
                }
                AppMethodBeat.o(22555)
            }
        })
        LiveEventBus.get("coin_progress", Float::class.java).observe(this, object :
            Observer<Float> {
            override fun onChanged(o: Float) {
                AppMethodBeat.i(22556)
                showProgress(o)
                AppMethodBeat.o(22556)
            }

            private fun showProgress(f: Float) {
                AppMethodBeat.i(22557)
                if (coinView != null) {
                    coinView!!.setProgress(f, true)
                }
                AppMethodBeat.o(22557)
            }
        })
        AppMethodBeat.o(22558)
    }

    override fun initViews() {
        AppMethodBeat.i(22559)
        setContentView(R.layout.activity_my_video)
        val intent: Intent = getIntent()
        if (intent.getExtras() == null) {
            finish()
        }
        // The fragment gets the same extras bundle the activity was started with, so it sees
        // whatever keys the caller put on the intent.
        val fragment: RecommendFragment = RecommendFragment()
        val intent2: Intent = getIntent()
        fragment.setArguments(intent2.getExtras())
        // commit() schedules the transaction rather than running it immediately, so the fragment
        // is attached after this method returns.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit()
        setupCoinView()
        AppMethodBeat.o(22559)
    }

    override fun getPageName(): String {
        AppMethodBeat.i(22560)
        val simpleName: String = MyVideoActivity::class.java.getSimpleName()
        AppMethodBeat.o(22560)
        return simpleName
    }

    override fun onFinishing() {
        AppMethodBeat.i(22561)
        // The player view is released before super.onFinishing so that this happens while the
        // activity is still finishing.
        PlayerProvider.player().releasePlayerView()
        super.onFinishing()
        AppMethodBeat.o(22561)
    }

    private fun setupCoinView() {
        AppMethodBeat.i(22562)
        coinView = findViewById(R.id.coin_combined_view)
        coinView!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                AppMethodBeat.i(22552)
                val account = AccountRouter.accountService
                // A login is started only when there is no logged-in account, but the
                // click-tracking call below runs on every tap.
                if (account == null || !account.isLogin()) {
                    AccountRouter.accountService?.login(this@MyVideoActivity, LoginConfig(
                        loginSource = "个人页面底部金币"), null)
                }
                AopAutoTrackHelper.trackViewOnClick(v);
                AppMethodBeat.o(22552)
            }
        })
        val account = AccountRouter.accountService
        // The widget starts in the logout-tip state when nobody is logged in, because coin counts
        // only arrive later through "coin_num".
        if (account == null || !account.isLogin()) {
            coinView!!.showLogoutTip()
        }
        AppMethodBeat.o(22562)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
