package com.norvinor.video.feed

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.norvinor.video.coin.model.CoinAwardModel
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.feed.export.model.Video
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The guide tip over the like (clap) button: the new user's day guide, the task and login hints,
 * and the multi-award guide (the countdown of crazy clapping and the coins it won). It hands what
 * the page must do back through [GuideCallback]; its timers end with the page's lifecycle.
 */
class GuideTipViewDelegate(private val scopeProvider: AndroidLifecycleScopeProvider) {

    interface GuideCallback {
        fun onCoinAward(rewardModel: RewardModel, index: Int)
        fun onBatterAward(rewardModel: RewardModel, index: Int)
        fun onSimpleCoinAward(coinAward: CoinAwardModel, index: Int)
        fun onProgressUpdated(current: Int, total: Int, multiple: Boolean)
        fun onAwardClosed()
        fun onOffsetChanged(amount: Int)
        fun onVisibilityChanged(visible: Boolean)
        fun onStepChanged(count: Int)
        fun onClaimCoin()
        fun onGuideCompleted()
    }

    private var callback: GuideCallback? = null
    private var guideView: FrameLayout? = null
    private var tipView: TextView? = null
    private var multiple = false
    private var delay: Disposable? = null

    fun attach(activity: Activity, callback: GuideCallback, root: ViewGroup) {
        this.callback = callback
        tipView = TextView(activity).apply {
            setBackgroundResource(R.drawable.bg_like_guide_tip)
            setTextColor(activity.resources.getColor(android.R.color.white))
            gravity = Gravity.CENTER
        }
        guideView = FrameLayout(activity).apply {
            addView(tipView)
            visibility = View.GONE
        }
        root.addView(guideView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** The guide stands above the clap point (x, y are screen coordinates). */
    fun updateClapPosition(view: View, x: Float, y: Float) {
        val guide = guideView ?: return
        val parent = IntArray(2)
        (guide.parent as? View)?.getLocationOnScreen(parent)
        guide.x = x - parent[0] - guide.width / 2
        guide.y = y - parent[1] - view.height - guide.height
    }

    fun getGuideLayout(): ViewGroup? = guideView

    /** Day [day] of a new user's first days. */
    fun showUserGuide(day: Int) {
        showTip(guideView?.context?.getString(R.string.like_guide_new_user, day))
    }

    fun showTaskGuide() {
        showTip(guideView?.context?.getString(R.string.like_guide_task))
    }

    /** Without a login the guide asks for one; tapping it opens the login. */
    fun showLoginGuide(activity: Activity?) {
        val accountService = AccountRouter.accountService ?: return
        if (activity == null || accountService.isLogin()) return
        showTip(activity.getString(R.string.like_guide_login))
        guideView?.setOnClickListener {
            setGuideVisibility(View.GONE)
            accountService.login(activity, LoginConfig(loginSource = activity.getString(R.string.like_guide_login)), null)
        }
    }

    /** Starts the multi-award guide; the page's countdown begins once it has been read. */
    fun startMultiGuide() {
        multiple = true
        showTip(guideView?.context?.getString(R.string.like_guide_multi))
        callback?.onVisibilityChanged(false)
        later(GUIDE_MILLIS) {
            callback?.onVisibilityChanged(true)
            callback?.onGuideCompleted()
        }
    }

    fun isMultiple() = multiple

    fun setMultiple(multiple: Boolean) {
        this.multiple = multiple
    }

    /** During the multi-award guide the taps only count; no award is asked per tap. */
    fun tryShowCoinAward(video: Video?, count: Int): Boolean {
        if (!multiple || video == null) return false
        callback?.onStepChanged(count)
        return true
    }

    /** A multi-award round without a tap ends here: nothing is asked for. */
    fun tryShowMultiAward(video: Video?, count: Int): Boolean {
        if (!multiple || count > 0) return false
        multiple = false
        setGuideVisibility(View.GONE)
        callback?.onAwardClosed()
        return true
    }

    fun showProgressGuide(progress: Int) {
        if (multiple) showTip("$progress%")
    }

    /** The coins the multi-award won stand in the guide, then the round ends. */
    fun showMultiCoin(coins: Int) {
        showTip("+$coins")
        later(GUIDE_MILLIS) {
            multiple = false
            setGuideVisibility(View.GONE)
            callback?.onClaimCoin()
            callback?.onVisibilityChanged(true)
        }
    }

    /** A reward came: the new user's guide has done its work. */
    fun showRewardToast() {
        if (!multiple) setGuideVisibility(View.GONE)
    }

    fun setGuideVisibility(visibility: Int) {
        guideView?.visibility = visibility
    }

    fun setCoinVisibility(visibility: Int) {
        if (tipView?.text?.isNotEmpty() == true) setGuideVisibility(visibility)
    }

    fun cancelCoinDelay() {
        delay?.dispose()
    }

    fun reset() {
        cancelCoinDelay()
        multiple = false
        setGuideVisibility(View.GONE)
    }

    fun onDestroy() {
        reset()
        (guideView?.parent as? ViewGroup)?.removeView(guideView)
        guideView = null
        tipView = null
        callback = null
    }

    private fun showTip(text: String?) {
        val guide = guideView ?: return
        tipView?.text = text
        guide.setOnClickListener(null)
        guide.visibility = View.VISIBLE
    }

    private fun later(millis: Long, action: () -> Unit) {
        delay?.dispose()
        delay = Observable.timer(millis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(scopeProvider)
            .subscribe { action() }
    }

    companion object {
        private const val GUIDE_MILLIS = 1500L
    }
}
