/*
 * Runs the coin reward UI around a video's like button: it counts taps, sends like and reward
 * requests through a presenter, and shows reward tips, a coin burst animation, a watch progress
 * ring and a countdown for a multi-award round. The host must call bindRootView first, which
 * inflates and finds every view, and then bindLikeView and bindVideo for each item. A tap goes
 * from onLikeClicked to performLike, which sends requests; the presenter answers through the
 * FeedLikeView callbacks such as showAuthorCoin, showRewardResult and updateLikeStatus. The tap
 * count, the last submitted count and the countdown flags are shared by all these paths and are
 * cleared together in resetState. A handler on the main looper drives the idle timer and the
 * countdown.
 */
package com.norvinor.video.feed.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.manager.CoinManager
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.CoinAwardModel
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.coin.model.WatchRecord
import com.norvinor.video.feed.GuideTipViewDelegate
import com.norvinor.video.feed.R
import com.norvinor.video.feed.VideoExposureReporter
import com.norvinor.video.feed.cache.VideoIdSet
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.widget.view.CrazyLikeLayout
import com.norvinor.video.feed.widget.view.LikeRewardTipsLayout
import com.norvinor.video.feed.widget.view.LikeRewardTipsLayout.LikeRewardData
import com.norvinor.video.feed.widget.view.RingProgressBar
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.account.export.service.AccountService
import com.galbelix.commonbase.device.SettingsPrefs
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.galbelix.commonres.animation.easing.EaseType
import com.galbelix.commonres.animation.easing.EasingInterpolator
import com.qmuiteam.qmui.span.QMUICustomTypefaceSpan
import com.uber.autodispose.ScopeProvider
import com.xiaomi.bn.utils.coreutils.ApplicationStatus
import com.xiaomi.bn.utils.coreutils.DimensionUtils
import com.xiaomi.bn.utils.coreutils.HandlerWrapper
import com.xiaomi.bn.utils.coreutils.ToastHelper
import com.xiaomi.bn.utils.logger.Logger
import java.util.ArrayDeque

/**
 * Acts as the presenter's view, as the listener for the end of the ring progress and as the
 * listener for tip dismissal. The guide delegate's callbacks are routed back here through
 * createRewardListener.
 */
class LikeAwardController(
        private var context: Context,
        private var pageDelegate: LikeCallbacks,
        private var dotProxy: VideoExposureReporter
) :
        FeedLikeContract.FeedLikeView, CrazyLikeLayout.ProgressEndListener,
        LikeRewardTipsLayout.OnDismissListener {

    /**
     * Can be null; isLoggedIn then treats the user as logged out, so refreshCoinTask loads
     * nothing.
     */
    private val accountManager: AccountService? = AccountRouter.accountService
    private var rewardContainer: ConstraintLayout? = null
    private var crazyLikeLayout: CrazyLikeLayout? = null
    private var likeView: View? = null
    private var boomAnimation: LottieAnimationView? = null
    private var boomCoinText: TextView? = null
    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null
    private var ringProgressBar: RingProgressBar? = null
    private var tipText: TextView? = null
    private var crazyClickTip: TextView? = null
    private var rewardTipsLayout: LikeRewardTipsLayout? = null
    /**
     * Reward tips that wait while another tip is on screen, in arrival order; onDismiss shows one
     * per dismissal.
     */
    private var pendingRewards = ArrayDeque<LikeRewardData>()
    /**
     * Built with the page's lifecycle scope provider; callers outside can read it but cannot
     * replace it.
     */
    var animController = GuideTipViewDelegate(pageDelegate.getAndroidLifecycleScopeProvider())
        private set

    private var video: Video? = null
    private var position = 0
    /**
     * Taps in the current burst. resetState sets it to 0, showAuthorCoin may set it to 0, and the
     * guide's onStepChanged can overwrite it.
     */
    private var likeCount = 0
    /**
     * Set to 0 by bindVideo and resetState, so the first updateVideoLike after either reports the
     * whole timestamp as its interval.
     */
    private var lastLikeTime = 0L
    /**
     * The tap count already sent for a reward; resetState skips another rewardVideo call when
     * likeCount still equals it.
     */
    private var lastSubmittedCount = 0
    private val tickInterval = 1000L
    private val maxCountdown = 5
    /**
     * The two message codes are kept distinct so that removing pending ticks never drops a
     * scheduled countdown start, and the reverse.
     */
    private val tickMessage = 0x64
    private val finishMessage = 0x66

    /**
     * True from startCountdown until resetState. While it is set, taps neither restart the idle
     * timer nor send a rewardVideo request per tap.
     */
    private var countingDown = false
    /**
     * Set by markAwardPending and cleared when the countdown starts or state is reset; while set,
     * showAuthorCoin starts no second multi-award round.
     */
    private var awardPending = false
    /**
     * Built by bindVideo. refreshCoinProgress reads it with !! only after checking that a video is
     * bound.
     */
    private var videoCoinTask: WatchRecord? = null

    /**
     * Defaults to a LikePresenter wired to this view; setPresenter replaces it.
     */
    private var presenter: FeedLikeContract.FeedLikePresenter = LikePresenter(this)

    override fun setPresenter(presenter: FeedLikeContract.FeedLikePresenter) {
        this.presenter = presenter
    }

    // Ticks the countdown once per interval and starts it after the multi-award hint.
    private val uiHandler = HandlerWrapper(Looper.getMainLooper(), Handler.Callback {
        // A tick carries the seconds left in arg1 and reschedules itself with one less. Example:
        // startCountdown shows 5 and queues 4; one tick each second shows 4, 3, 2 and 1, and the
        // tick carrying 0 calls resetState.
        when (it.what) {
            tickMessage -> {
                val remaining = it.arg1
                setCountdownText(remaining)
                if(remaining > 0) {
                    scheduleTick(remaining - 1)
                } else {
                    resetState()
                }
                true
            }
            finishMessage -> {
                startCountdown()
                true
            }
            else -> false
        }
    })

    /**
     * Drops any queued tick first, so only one tick chain runs at a time and each tap restarts the
     * timer.
     */
    private fun scheduleTick(remaining: Int) {
        uiHandler.removeMessages(tickMessage)
        val msg = Message.obtain()
        msg.arg1 = remaining
        msg.what = tickMessage
        uiHandler.sendMessageDelayed(msg, tickInterval)
    }

    /**
     * Runs when the guide completes. The like button stays disabled for the 1.5 s before the
     * finish message starts the countdown.
     */
    private fun showMultiAwardCountdown() {
        tipText?.visibility = View.VISIBLE
        tipText?.text = context.getString(R.string.multi_award_countdown)
        tipText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(27f).toFloat())
        uiHandler.sendEmptyMessageDelayed(finishMessage, 1500L)
        likeView?.isClickable = false
    }

    /**
     * Re-enables the button and shows the full count. It schedules maxCountdown - 1 because the
     * first number is already on screen.
     */
    private fun startCountdown() {
        crazyClickTip?.visibility = View.VISIBLE
        tipText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(50f).toFloat())
        tipText?.text = maxCountdown.toString()
        likeView?.isClickable = true
        countingDown = true
        scheduleTick(maxCountdown - 1)
        awardPending = false
    }

    /**
     * Must run before any other method shows something, because every view field is filled here.
     * The root must be a ConstraintLayout, and the layout is attached to it so the lookups below
     * find the new views.
     */
    fun bindRootView(rootView: View) {
        require(rootView is ConstraintLayout) { "rootView must be ConstraintLayout" }
        LayoutInflater.from(context).inflate(
                R.layout.layout_like_award,
                rootView,
                true
        )

        rewardContainer = rootView.findViewById(R.id.like_reward_container)
        crazyLikeLayout = rootView.findViewById(R.id.coin_task)
        crazyLikeLayout!!.progressEndListener = this

        boomAnimation = rootView.findViewById(R.id.iv_boom)
        boomCoinText = rootView.findViewById(R.id.tv_boom_coin)
        // Each play of the burst fades the coin text in at its start, and the update listener
        // below fades it out once.
        boomAnimation!!.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                hideAnimator?.cancel()
                hideAnimator = null
                animateTips(true)
            }

            override fun onAnimationEnd(animation: Animator) {
                boomAnimation?.visibility = View.INVISIBLE
                hideAnimator = null
                showAnimator = null
            }
        })
        boomAnimation!!.addAnimatorUpdateListener { animation ->
            if (hideAnimator == null && animation.animatedValue as Float > 0.5f) {
                animateTips(false)
            }
        }

        ringProgressBar = rootView.findViewById(R.id.ringProgressBar)
        // The ring starts from the stored coin ratio, before any video progress is added.
        ringProgressBar!!.progress = CoinManager.getInstance().ratio
        ringProgressBar!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
            ) {
                // A right edge of 0 means the ring is not laid out yet. The guide is attached on
                // the first real layout, and the listener then removes itself so this happens
                // once.
                if (right == 0) {
                    return
                }
                showRewardTips(rootView)
                ringProgressBar?.removeOnLayoutChangeListener(this)
            }
        })

        tipText = rootView.findViewById(R.id.tv_tip)
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Mitype2018-80.otf")
        tipText!!.setTypeface(typeface)
        crazyClickTip = rootView.findViewById(R.id.tv_crazy_click_tip)

        // Loads the like state, when logged in, and the reward configuration as soon as the views
        // exist.
        refreshCoinTask()
        CoinRewardManager.loadRewardConfig()
    }

    fun bindLikeView(likeView: View) {
        this.likeView = likeView
        // Places the guide now if the anchor already has a width; otherwise a layout listener does
        // it once the anchor is measured.
        crazyLikeLayout?.setAnchorView(likeView)
        likeView.findViewById<View>(R.id.anchor_view)?.apply {
            if (width == 0) {
                addOnLayoutChangeListener(AnchorLayoutListener(this, this@LikeAwardController))
            } else {
                placeAtView(this)
            }
        }
    }

    /**
     * Uses the center of the view in screen coordinates, with integer halves. Example: a view at
     * (100, 200) sized 61×40 gives (130, 220).
     */
    internal fun placeAtView(view: View) {
        val coords = IntArray(2)
        view.getLocationOnScreen(coords)
        val x = coords[0].toFloat() + view.width / 2
        val y = coords[1].toFloat() + view.height / 2
        animController.updateClapPosition(view, x, y)
    }

    /**
     * Fades the coin text's alpha over 500 ms. Only showAnimator and hideAnimator are kept, and
     * the burst listeners read them to cancel or guard the fades.
     */
    private fun animateTips(show: Boolean) {
        val anim = if (show) {
            showAnimator = ValueAnimator.ofFloat(0f, 1f)
            showAnimator!!
        } else {
            hideAnimator = ValueAnimator.ofFloat(1f, 0f)
            hideAnimator!!
        }
        anim.duration = 500L
        anim.interpolator = EasingInterpolator(EaseType.CUBIC_OUT)
        anim.addUpdateListener { boomCoinText?.alpha = it.animatedValue as Float }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                boomCoinText?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // The text is hidden only when a fade ended at alpha 0, so the end of a fade-in
                // leaves it visible.
                if (boomCoinText?.alpha == 0f) {
                    boomCoinText?.visibility = View.INVISIBLE
                }
            }
        })
        anim.start()
    }

    private fun showRewardTips(rootView: ViewGroup) {
        // The context must be an Activity here, because of the cast.
        animController.attach(context as Activity, createRewardListener(), rootView)
    }

    /**
     * Ties three bus subscriptions to the owner's lifecycle. A change in the coin task refreshes
     * the like state, a new active login day also reloads the reward config, and a new user's
     * active day from 1 to 5 shows the matching guide.
     */
    fun observeEvents(lifecycleOwner: LifecycleOwner) {
        LiveEventBus.get<Any>("task_coin_changed")
            .observe(
                lifecycleOwner,
                Observer {
                    refreshCoinTask()
                })
        LiveEventBus.get<Any>("login_day_active")
            .observe(
                lifecycleOwner,
                Observer {
                    refreshCoinTask()
                    CoinRewardManager.loadRewardConfig()
                })
        LiveEventBus.get("new_user_active_day", Int::class.java)
                .observe(
                        lifecycleOwner,
                        Observer {
                            if (1 <= it && 5 >= it) {
                                animController.showUserGuide(it)
                            }
                        }
                )
    }

    /**
     * Asks for the like state only when logged in; otherwise nothing is loaded.
     */
    fun refreshCoinTask() {
        if (isLoggedIn()) {
            presenter.loadLikeState()
        }
    }

    fun release() {
        // Removing the dismiss listener stops queued tips from being shown after release.
        rewardTipsLayout?.listener = null
        animController.onDestroy()
    }

    fun pauseAnimation() {
        animController.cancelCoinDelay()
    }

    fun resumeAnimation() {
        animController.reset()
    }

    /**
     * Keeps the video and its list position for later requests. A video without an id gets a watch
     * record with an empty id.
     */
    fun bindVideo(video: Video?, position: Int) {
        lastLikeTime = 0
        this.video = video
        this.position = position
        videoCoinTask = WatchRecord(this.video?.videoId ?: "", false)
    }

    fun onStart() {
        presenter.refreshLike()
    }

    /** Puts the guide back over the like button, for the hint the page shows next. */
    fun refreshLike(): GuideTipViewDelegate {
        // Only an anchor that is already measured is used; otherwise the guide keeps its earlier
        // position.
        likeView?.findViewById<View>(R.id.anchor_view)?.let { if (it.width > 0) placeAtView(it) }
        return animController
    }

    /**
     * resetState first sends whatever the burst still owes; commitPendingLikes then cancels the
     * idle timer, which always runs here because resetState has cleared countingDown.
     */
    fun onStop() {
        resetState()
        commitPendingLikes()
        if (animController.isMultiple()) {
            SettingsPrefs.setMockNewUser(false)
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden views keep their place in the layout.
     */
    fun setRewardVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        crazyLikeLayout?.visibility = visibility
        rewardContainer?.visibility = visibility
        animController.setCoinVisibility(visibility)
    }

    fun onLikeClicked() {
        // A tap does nothing when the page has disabled the clap view, and only shows a toast when
        // no award is available.
        if (!pageDelegate.isClapViewClickable) {
            return
        }

        if (!CoinRewardManager.isAwardAvailable()) {
            ToastHelper.show(R.string.coin_insufficient_toast)
            return
        }

        performLike()
    }

    /**
     * Example: the first tap makes likeCount 1, sends the like and, if it is not a countdown
     * round, a reward request because it is the first tap. It then starts a 4 s idle timer; each
     * further tap restarts that timer.
     */
    private fun performLike() {
        commitPendingLikes()

        likeCount++
        crazyLikeLayout?.updateDigits(likeCount)

        submitLike()
        submitLikeCount()

        // The idle timer runs only outside a countdown and outside multiple mode; when it expires,
        // resetState sends the burst.
        if (!countingDown && !animController.isMultiple()) {
            scheduleTick(3)
        }
    }

    /**
     * Outside a countdown this cancels the idle timer. During a countdown the ticks keep running.
     */
    private fun commitPendingLikes() {
        if (!countingDown) {
            setCountdownText(0)
            uiHandler.removeMessages(tickMessage)
        }
    }

    /**
     * Writes only positive numbers and only during a countdown, so the idle timer's ticks never
     * touch the tip text.
     */
    private fun setCountdownText(remaining: Int) {
        if (remaining > 0 && countingDown) {
            tipText?.text = remaining.toString()
        }
    }

    private fun submitLike() {
        // Sends the like only for a video that has an id, is not marked as liked and is not in
        // VideoIdSet; later taps on a liked video send nothing here.
        video?.apply {
            val id = videoId
            if (!like && id != null && !VideoIdSet.contains(id)) {
                presenter.likeVideoById(id, position)
            }
        }
    }

    private fun submitLikeCount() {
        // When the guide delegate takes the count, it is recorded as submitted and no reward
        // request is sent.
        if (animController.tryShowCoinAward(video, likeCount)) {
            lastSubmittedCount = likeCount
            return
        }
        // Outside a countdown a reward request goes out on the first tap or when the count is a
        // valid reward id. The rewarded flag is passed along so the presenter can tell the two
        // cases apart.
        val firstLike = likeCount == 1
        val rewarded = CoinRewardManager.isRewardIdValid(likeCount)
        if ((firstLike || rewarded) && !countingDown) {
            presenter.rewardVideo(video, likeCount, position, rewarded)
            lastSubmittedCount = likeCount
        }
    }

    /**
     * The tip is polled before its parent is looked up. A guide tip goes into the guide layout's
     * parent, any other into rewardContainer, and if that parent is null the tip is not shown.
     */
    override fun onDismiss() {
        if (pendingRewards.isNotEmpty()) {
            val data = pendingRewards.poll()
            val parent = if (data!!.isInGuideView) {
                animController.getGuideLayout()?.parent as? ViewGroup
            } else {
                rewardContainer
            } ?: return
            rewardTipsLayout?.show(parent, data)
        }
    }

    /**
     * Does nothing without a coin limit, without a bound video, or once this video's record is
     * done.
     */
    fun refreshCoinProgress() {
        if (!CoinManager.getInstance().hasLimit() ||
            video == null ||
            CoinManager.getInstance().isDone(videoCoinTask!!)) {
            return
        }

        // A full ring at 100 is emptied first, so the next progress starts a new cycle from zero.
        if (CoinManager.getInstance().ratio == 100f) {
            crazyLikeLayout?.resetProgress()
        }
        // The record is added before startProgress reads the ratio, so the ring animates to the
        // value that includes this video.
        CoinManager.getInstance().addItem(videoCoinTask!!)
        crazyLikeLayout?.startProgress(CoinManager.getInstance().ratio)
    }

    /**
     * Cancels the ring animation; the record is marked done only when asked and only if bindVideo
     * has created one.
     */
    fun stopCoinTask(markDone: Boolean) {
        crazyLikeLayout?.cancelProgress()
        if (markDone) {
            CoinManager.getInstance().markDone(videoCoinTask ?: return)
        }
    }

    override fun updateLikeStatus(coins: Int, cycle: Int, requestUpdateTime: Long) {
        crazyLikeLayout?.showRewardAmount(cycle)
        // Responses older than the last applied one leave the balance alone, so a late reply
        // cannot overwrite a newer balance; equal timestamps are still applied.
        if (requestUpdateTime >= CoinRewardManager.lastRequestTime) {
            addCoinsToBalance(coins)
            CoinRewardManager.lastRequestTime = requestUpdateTime
        }
    }

    override fun showToast(msg: String?) {
        ToastHelper.show(
                if (msg.isNullOrEmpty()) context.getString(R.string.watch_video_coin_apply_failed) else msg
        )
    }

    /**
     * A single reward model can carry several awards. Each one is shown and recorded on its own,
     * so up to three tips can arrive together; the extra ones wait in pendingRewards.
     */
    override fun showAuthorCoin(
            videoId: String,
            tabId: Int,
            rewardModel: RewardModel,
            requestUpdateTime: Int,
            awardEnabled: Boolean
    ) {
        Logger.debug(TAG, "rewardModel: $rewardModel")

        if (rewardModel.luckyAward) {
            showHideRewardTip(rewardModel, requestUpdateTime)
            pageDelegate.recordLikeVideoReward(
                    videoId, tabId, AwardType.HIDE, rewardModel.luckyCoin
            )
        }
        if (rewardModel.batterAward && rewardModel.realBatter) {
            showBatterRewardTip(rewardModel, requestUpdateTime)
            pageDelegate.recordLikeVideoReward(
                    videoId, tabId, AwardType.BATTER, rewardModel.batterCoin
            )
        }
        if (rewardModel.noviceExtraCoin > 0) {
            showNoviceReward(rewardModel, requestUpdateTime)
            pageDelegate.recordLikeVideoReward(
                    videoId, tabId, AwardType.NOVICE_EXTRA, rewardModel.noviceExtraCoin
            )
        }

        // A multi-award round starts only when none is pending or counting down.
        if (rewardModel.canMultiAward && !awardPending && !countingDown) {
            markAwardPending(rewardModel, requestUpdateTime)
        }

        pageDelegate.notifyVideoAuthorCoinChanged(videoId, tabId, rewardModel)

        // Balance and progress follow the same timestamp rule as updateLikeStatus.
        if (rewardModel.timestamp >= CoinRewardManager.lastRequestTime) {
            addCoinsToBalance(rewardModel.myCoin)
            showClapState(rewardModel.multiCount, rewardModel.multiTotalCount, rewardModel.canMultiAward)
            CoinRewardManager.lastRequestTime = rewardModel.timestamp
        }

        // Clears the tap count when the reward applies and was not a real batter award, so the
        // next tap counts as a first tap again.
        if (awardEnabled && !rewardModel.realBatter) {
            likeCount = 0
        }

        animController.showRewardToast()
    }

    /**
     * Posts the amount on the coin_num bus and stores it in awardIndex, which showCoinCount adds
     * new coins to.
     */
    private fun addCoinsToBalance(amount: Int) {
        LiveEventBus.get<Int>("coin_num").post(amount)
        CoinRewardManager.awardIndex = amount
    }

    private fun showHideRewardTip(rewardModel: RewardModel, requestUpdateTime: Int) {
        val description = context.getString(R.string.like_a_hide_video)
        val coinText = context.getString(R.string.like_a_video_coin_suffix, rewardModel.luckyCoin)
        showRewardTip(description, coinText, rewardModel.luckyCoin)
    }

    private fun showBatterRewardTip(rewardModel: RewardModel, requestUpdateTime: Int) {
        val description = context.getString(R.string.like_a_video)
        val coinText = context.getString(R.string.like_a_video_coin_suffix, rewardModel.batterCoin)
        showRewardTip(description, coinText, rewardModel.batterCoin)
    }

    /**
     * Starts the multi guide, and resetState sends the burst counted so far. The button then stays
     * disabled until the guide completes and showMultiAwardCountdown and startCountdown run.
     */
    private fun markAwardPending(rewardModel: RewardModel, requestUpdateTime: Int) {
        if (countingDown) {
            return
        }
        animController.startMultiGuide()
        resetState()
        likeView?.isClickable = false
        awardPending = true
        commitPendingLikes()
    }

    /**
     * The video ids, the count and whether the tip was visible are captured before anything is
     * cleared, because the requests below need them. The views are reset first, and the counters
     * are zeroed even when no video is bound.
     */
    fun resetState() {
        val videoId = video?.videoId
        val authorId = video?.authorInfo?.userId
        val currentCount = likeCount
        val wasTipVisible = tipText?.visibility == View.VISIBLE

        tipText?.visibility = View.GONE
        crazyClickTip?.visibility = View.GONE
        likeView?.isClickable = true

        if (videoId != null && authorId != null) {
            // Sends the burst unless it was already sent. Example: a reward went out at tap 1 and
            // two more taps followed, so currentCount 3 differs from 1 and rewardVideo is sent
            // with 3 and rewarded false.
            if (currentCount > 0 && currentCount != lastSubmittedCount && !countingDown) {
                presenter.rewardVideo(video, likeCount, position, false)
            }
            // A running countdown or a visible tip means a multi-award round was under way. Its
            // count is submitted, the shared progress is posted as 0 and the flags and pending
            // start message are cleared.
            if (countingDown || wasTipVisible) {
                submitLikeReward()
                LiveEventBus.get<Float>("coin_progress").post(0f)
                countingDown = false
                uiHandler.removeMessages(finishMessage)
                awardPending = false
            }
            // The author reward and the tap report are sent for every burst with at least one tap,
            // and separately from the reward request above.
            if (currentCount > 0) {
                presenter.rewardAuthor(authorId, videoId, position, currentCount)
                dotProxy.reportVideoTimes(currentCount, video)
            }
        }
        likeCount = 0
        lastSubmittedCount = 0
        lastLikeTime = 0L
        countingDown = false
        crazyLikeLayout?.updateDigits(likeCount)
    }

    private fun submitLikeReward() {
        // The guide delegate gets the multi-award count first; the presenter gets it only when the
        // delegate declines.
        if (animController.tryShowMultiAward(video, likeCount)) {
            return
        }
        presenter.likeVideo(video, likeCount, position)
    }

    private fun showNoviceReward(rewardModel: RewardModel, requestUpdateTime: Int) {
        // The string resource is parsed as HTML and turned back into plain text, so any markup
        // does not reach the tip.
        val description = Html.fromHtml(context.getString(R.string.new_user_extra_award)).toString()
        val coinText = context.getString(R.string.like_a_video_coin_suffix, rewardModel.noviceExtraCoin)
        showRewardTip(description, coinText, rewardModel.noviceExtraCoin)
    }

    // Shows the tip right away when nothing is on screen or queued, otherwise queues it until dismissal.
    private fun showRewardTip(description: String, coinText: String, coin: Int) {
        // In multiple mode tips go over the guide layout, otherwise into rewardContainer; without
        // a container no tip is shown or queued.
        val container = (if (animController.isMultiple()) animController.getGuideLayout() else rewardContainer)
                ?: return

        if (rewardTipsLayout == null) {
            // Inflated once on first use and reused. Registering this as the dismiss listener is
            // what drains the queue later.
            rewardTipsLayout = LayoutInflater.from(context)
                .inflate(R.layout.layout_reward_tips, null) as LikeRewardTipsLayout
            rewardTipsLayout!!.listener = this
        }

        val data = LikeRewardData(
                description,
                coinText,
                coin,
                container == animController.getGuideLayout()
        )

        // The tip is shown at once only if the layout is detached and nothing is queued, so tips
        // keep their order.
        if (rewardTipsLayout?.parent == null && pendingRewards.isEmpty()) {
            val parent = if (data.isInGuideView) container.parent as ViewGroup else container
            rewardTipsLayout?.show(parent, data)
        } else {
            pendingRewards.add(data)
        }
    }

    override fun setClapClickable(clickable: Boolean) {
        likeView?.isClickable = clickable
    }

    /**
     * A positive coin amount plays the burst and records a MULTI award; the balance is updated
     * either way.
     */
    override fun showRewardResult(coinAward: CoinAwardModel, requestUpdateTime: Int) {
        if (coinAward.coin > 0) {
            showBoomCoin(coinAward.coin)
            pageDelegate.recordLikeVideoReward(
                    video?.videoId ?: "", position, AwardType.MULTI, coinAward.coin
            )
        }
        addCoinsToBalance(coinAward.myCoin)
        // With no coins or a zero index no burst runs to re-enable the button, so the button is
        // re-enabled and the guide hidden here.
        if (requestUpdateTime == 0 || coinAward.coin == 0) {
            likeView?.isClickable = true
            animController.setGuideVisibility(View.GONE)
        }
    }

    /**
     * Enlarges the plus sign and the digits and sets the custom font on them. Example: 25 coins
     * spans the "+" and the two digits, three characters from the first "+".
     */
    private fun showBoomCoin(coins: Int) {
        boomAnimation?.visibility = View.VISIBLE
        val text = context.getString(R.string.like_boom_coin, coins)
        val spannable = SpannableString(text)
        val startIndex = text.indexOf("+")
        val typeface = Typeface.createFromAsset(context.resources.assets, "fonts/Mitype2018-80.otf")
        spannable.setSpan(
                RelativeSizeSpan(1.5f),
                startIndex,
                startIndex + 1 + coins.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
                QMUICustomTypefaceSpan("", typeface),
                startIndex,
                startIndex + 1 + coins.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        boomCoinText?.text = spannable

        // A one-shot listener that removes itself on end or cancel. On end it hands the coins to
        // the guide in multiple mode and otherwise re-enables the button; a cancel clears multiple
        // mode.
        boomAnimation?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                boomAnimation?.removeAnimatorListener(this)
                if (animController.isMultiple()) {
                    animController.showMultiCoin(coins)
                } else {
                    likeView?.isClickable = true
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                boomAnimation?.removeAnimatorListener(this)
                animController.setMultiple(false)
            }
        })
        boomAnimation?.playAnimation()
        // The coin_anim event is posted 1400 ms later, not when the burst starts.
        LiveEventBus.get<String>("coin_anim").postDelay("", 1400L)
    }

    override fun showClapState(current: Int, total: Int, multiple: Boolean) {
        // Does nothing for a total of 0. Otherwise the progress is a percentage: current 3 of
        // total 10 gives 30, and multiple mode always gives 100.
        if (total > 0) {
            val progress = if (multiple) 100f else current.toFloat() / total * 100
            LiveEventBus.get<Float>("coin_progress").post(progress)
            animController.showProgressGuide(progress.toInt())
        }
    }

    override fun showLikeCount(coins: Int) {
        addCoinsToBalance(coins)
    }

    override fun showCoinCount(coins: Int) {
        // Zero or fewer coins show nothing. Otherwise the new total is the last posted balance
        // plus these coins, followed by a fresh state load.
        if (coins > 0) {
            val message = ApplicationStatus.getApplicationContext().resources
                .getString(R.string.share_award_tip, coins)
            ToastUtils.showHtmlToast(message)
            showLikeCount(CoinRewardManager.awardIndex + coins)
            presenter.loadLikeState()
        }
    }

    override fun updateVideoLike(videoId: String, type: Int, timestamp: Long) {
        // Example: a last like at 1000 and this one at 1600 give an interval of 600; after a reset
        // the interval equals the timestamp itself.
        val interval = timestamp - lastLikeTime
        lastLikeTime = timestamp
        pageDelegate.notifyVideoLiked(videoId, type, interval)
    }

    override val lifecycleProvider: ScopeProvider
        get() = pageDelegate.getAndroidLifecycleScopeProvider() as ScopeProvider

    private fun isLoggedIn() = accountManager?.isLogin() ?: false

    /**
     * The shared count goes up even with no bound video; with a video it is sent with the video id
     * and the ring moves to this video's progress.
     */
    override fun onProgressEnd() {
        CoinManager.getInstance().count = CoinManager.getInstance().count + 1
        if (video == null) {
            return
        }
        presenter.cancelLike(video!!.videoId, CoinManager.getInstance().count)
        refreshCoinProgress()
    }

    /**
     * Routes each guide callback to the matching method here, so a reward that comes through the
     * guide takes the same paths as one from the presenter.
     */
    private fun createRewardListener(): GuideTipViewDelegate.GuideCallback {
        return object :
                GuideTipViewDelegate.GuideCallback {
            override fun onCoinAward(rewardModel: RewardModel, index: Int) {
                showHideRewardTip(rewardModel, index)
            }

            override fun onBatterAward(rewardModel: RewardModel, index: Int) {
                showBatterRewardTip(rewardModel, index)
            }

            override fun onSimpleCoinAward(coinAward: CoinAwardModel, index: Int) {
                showRewardResult(coinAward, index)
            }

            override fun onProgressUpdated(current: Int, total: Int, multiple: Boolean) {
                showClapState(current, total, multiple)
            }

            override fun onAwardClosed() {
                this@LikeAwardController.resetState()
            }

            override fun onOffsetChanged(amount: Int) {
                addCoinsToBalance(amount)
            }

            override fun onVisibilityChanged(visible: Boolean) {
                setClapClickable(visible)
            }

            /**
             * The guide overrides the tap count directly; the next request sends that value.
             */
            override fun onStepChanged(count: Int) {
                likeCount = count
            }

            override fun onClaimCoin() {
                crazyLikeLayout?.updateDigits(0)
            }

            override fun onGuideCompleted() {
                this@LikeAwardController.showMultiAwardCountdown()
            }
        }
    }

    companion object {
        private const val TAG = "LikeAwardController"
    }
}
