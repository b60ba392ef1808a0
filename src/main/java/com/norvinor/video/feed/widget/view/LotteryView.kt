/*
 * Shows a looping text carousel of lottery lines near the top of a ConstraintLayout, and sends
 * taps on it either to login or to a main-screen tab. The presenter is stored through
 * setPresenter, and lines arrive through showTips. The first non-empty call creates the carousel,
 * and later calls reuse that same instance. It is styled, attached, fed data and started only
 * while it has no parent. onReady detaches it, so a later showTips attaches it again with the new
 * list. Each method body is first offered to PatchProxy.proxy with patchRedirect and its own
 * index, and it is skipped when the result reports isSupported.
 */
package com.norvinor.video.feed.widget.view

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvinor.video.feed.R
import com.norvinor.video.feed.FeedContract
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonres.widget.CarouselView
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.tencent.matrix.trace.core.AppMethodBeat
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.android.ViewScopeProvider
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class LotteryView(private val rootView: ConstraintLayout) : FeedContract.FeedListView {
    /**
     * Set by assignPresenter. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: FeedContract.FeedListPresenter
    /**
     * Null until the first non-empty showTips. After that the same instance is reused, whether or
     * not it is attached.
     */
    private var carouselView: CarouselView? = null
    public override val lifecycleProvider: ScopeProvider
        get() {
            AppMethodBeat.i(16033)
            // When the proxy reports the call as supported, its result is cast and returned
            // instead of the view-based provider.
            val result: PatchProxyResult = PatchProxy.proxy(emptyArray<Any>(), this, patchRedirect, false, 1072, emptyArray<Class<*>>(), ScopeProvider::class.java)
            val provider: ScopeProvider = if (result.isSupported) {
                result.result as ScopeProvider
            } else {
                // AutoDispose scope bound to rootView, so anything scoped to it ends when the view
                // detaches from its window.
                ViewScopeProvider.from(this.rootView)
            }

            AppMethodBeat.o(16033)
            return provider
        }

    public override fun setPresenter(presenter: FeedContract.FeedListPresenter) {
        AppMethodBeat.i(16032)
        // Delegates the work, so the redirect check runs inside assignPresenter.
        this.assignPresenter(presenter)
        AppMethodBeat.o(16032)
    }

    fun assignPresenter(presenter: FeedContract.FeedListPresenter) {
        AppMethodBeat.i(16031)
        // When the redirect takes the call, the field is not assigned and stays uninitialized.
        if (PatchProxy.proxy(arrayOf<Any>(presenter), this, patchRedirect, false, 1071, arrayOf<Class<*>>(FeedContract.FeedListPresenter::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16031)
            return
        } else {
            this.presenter = presenter
        }

        AppMethodBeat.o(16031)
    }

    public override fun showTips(lotteryList: List<CharSequence>) {
        AppMethodBeat.i(16034)
        if (PatchProxy.proxy(arrayOf<Any>(lotteryList), this, patchRedirect, false, 1073, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16034)
            return
        } else {
            // An empty list does nothing: no carousel is created, and an attached one keeps
            // looping its old data.
            if (!lotteryList.isEmpty()) {
                if (this.carouselView == null) {
                    val context: Context = this.rootView.context
                    val newCarousel = CarouselView(context)
                    newCarousel.setLoopViewGravity(17)
                    newCarousel.setLoopTextSize(1, 11.0F)
                    // Click tracking runs on both branches, but openLottery runs only when the
                    // redirect does not take the call.
                    newCarousel.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            AppMethodBeat.i(16039)
                            if (!PatchProxy.proxy(arrayOf<Any?>(view), this, patchRedirect, false, 1077, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                                openLottery()
                                AopAutoTrackHelper.trackViewOnClick(view)
                                AppMethodBeat.o(16039)
                            } else {
                                AopAutoTrackHelper.trackViewOnClick(view)
                                AppMethodBeat.o(16039)
                            }
                        }
                    })
                    this.carouselView = newCarousel
                }

                val carousel = this.carouselView
                // Only a detached carousel gets new data. For example, showTips(["a"]) then
                // showTips(["b"]) with no onReady between them leaves "a" looping, because the
                // second call finds a parent and skips this block.
                if (carousel?.parent == null) {
                    carousel?.setBackgroundResource(R.drawable.bg_rectangle_gradient_corner14)
                    // 25dp tall and full width, narrowed by the start and end margins set below.
                    val height: Int = DimensionUtils.dp2px(25.0F)
                    // The carousel is pinned to the parent's top, 45dp down, with a 52.67dp margin
                    // on each side.
                    val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height)
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    val horizontalMargin: Int = DimensionUtils.dp2px(52.67F)
                    params.topMargin = DimensionUtils.dp2px(45.0F)
                    params.setMarginStart(horizontalMargin)
                    params.setMarginEnd(horizontalMargin)
                    this.rootView.addView(carousel, params)
                    // Data is set before looping starts, so the loop begins with this list.
                    carousel?.setData(lotteryList, true)
                    carousel?.startLooping()
                }
            }
        }

        AppMethodBeat.o(16034)
    }

    public override fun onReady() {
        AppMethodBeat.i(16035)
        if (PatchProxy.proxy(emptyArray<Any>(), this, patchRedirect, false, 1074, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16035)
            return
        } else {
            // Only detaches the view; carouselView keeps its instance, so the next non-empty
            // showTips re-adds it with fresh data.
            this.rootView.removeView(this.carouselView)
        }

        AppMethodBeat.o(16035)
    }

    private fun openLottery() {
        AppMethodBeat.i(16036)
        if (PatchProxy.proxy(emptyArray<Any>(), this, patchRedirect, false, 1075, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16036)
            return
        } else {
            // Logged-out users are sent to login. If accountService is null, the tap does nothing.
            if (!AccountPrefs.isLoggedIn()) {
                val accountService = AccountRouter.accountService
                if (accountService != null) {
                    // The callback is null, so nothing here reacts to a finished login, and the
                    // user must tap again to open the tab.
                    accountService.login(this.rootView.context, LoginConfig(loginSource = "中奖轮播"), null)
                }
            } else {
                // Builds a URI for the main screen with the task tab selected, then starts it as a
                // router request.
                val uri: Uri = Uri.Builder().scheme("lianji").authority("main").path("/main").appendQueryParameter("tab", "taskTab").build()
                val context: Context = this.rootView.context
                DefaultUriRequest(context, uri).start()
            }
        }

        AppMethodBeat.o(16036)
    }

    /**
     * Shared by every instance and null unless assigned elsewhere. It is passed to every
     * PatchProxy call in this class.
     */
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
