/*
 * Layout that runs a timed ring progress, plays a reward pop-up and paints a coin count as bitmaps
 * over its children. startProgress animates the RingProgressBar's progress toward 100, mirrors
 * each frame into CoinManager through CoinProgressListener, and calls progressEndListener when the
 * ring fills. showRewardAmount shrinks the clap icon, then showReward scales in the reward text
 * and plays the Lottie view, whose update listener starts hideReward to undo both. updateDigits
 * stores an icon and digit array and bursts particles from the anchor view, and dispatchDraw draws
 * them above that anchor. Every child lookup goes through findCachedView.
 */
package com.norvinor.video.feed.widget.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.norvinor.video.coin.manager.CoinManager
import com.norvinor.video.feed.R
import com.norvinor.video.feed.widget.leonids.ParticleEmitter
import com.galbelix.commonres.animation.easing.EaseType
import com.galbelix.commonres.animation.easing.EasingInterpolator
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.DensityUtil

class CrazyLikeLayout : ConstraintLayout {

    /**
     * Shared by every instance and passed to PatchProxy.proxy in each method's opening check.
     */
    companion object {
        @JvmStatic
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Anti-aliased, bitmap-filtering paint reused for the icon and for each digit in dispatchDraw.
     */
    private lateinit var paint : Paint

    /**
     * Reused on each draw for the source bounds, which are always the whole bitmap being drawn.
     */
    private lateinit var srcRect : Rect

    /**
     * Reused on each draw for the target bounds; after the icon is drawn, its left edge becomes
     * the right edge of the digit row.
     */
    private lateinit var destRect : Rect

    /**
     * The overlay and particles are placed from this view; while it is null, emitParticles does
     * nothing and dispatchDraw uses location (0,0) and width 0.
     */
    private var anchorView : View? = null

    /**
     * Icon picked from iconBitmaps by updateDigits; while it is null, dispatchDraw draws no
     * overlay.
     */
    private var rewardBitmap  : Bitmap? = null

    /**
     * Decimal digits of the last positive coin count, least significant first, e.g. 305 is stored
     * as [5, 0, 3].
     */
    private var digits : IntArray? = null

    /**
     * Animator currently driving the ring; startProgress replaces it and cancelProgress clears it.
     */
    private var progressAnimator : ValueAnimator? = null

    /**
     * Size factor for the icon and digits, driven 0 → 1.2 → 1 by animateIconBounce; at its initial
     * 0, both are drawn with zero size.
     */
    private var scale = 0f

    /**
     * dispatchDraw draws digit d with digitBitmaps[d], so entry order must match the digit each
     * bitmap shows.
     */
    private val digitBitmaps = ArrayList<Bitmap>(10)

    /**
     * Anchor's window position, where (0,0) is taken as not yet known and re-read in dispatchDraw.
     * These window coordinates are drawn directly on this layout's canvas, so the overlay lines up
     * with the anchor only when this layout starts at the window origin.
     */
    private val anchorLocation = IntArray(2)

    /**
     * Notified only when a progress animation ends with the ring at exactly 100.
     */
    var progressEndListener : ProgressEndListener? = null

    /**
     * Created on the first findCachedView call; maps view ids to the views found by findViewById.
     */
    private var viewCache :  HashMap<Int, View?>? = null

    private var viewHeight: Int = 0

    private var viewWidth: Int = 0

    /**
     * Missing attributes and style default to null and 0; every constructor ends in the
     * three-argument one.
     */
    constructor(context: Context?): this(context, null)

    constructor(context: Context?, attr: AttributeSet?): this(context, attr, 0)

    constructor(context: Context?, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        AppMethodBeat.i(15922)
        // This runs after every property initializer, so digitBitmaps and iconBitmaps already
        // exist even though they are declared lower down. The !! assertion throws for a null
        // context.
        initResources(context!!, attr)
        AppMethodBeat.o(15922)
    }

    private fun initResources(context: Context, attr: AttributeSet?) {
        AppMethodBeat.i(15906)
        // Every method here opens with this check: when PatchProxy reports isSupported, the method
        // closes its AppMethodBeat trace and returns without running its own body.
        if (PatchProxy.proxy(arrayOf<Any?>(context, attr), this, changeQuickRedirect, false, 964, arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15906)
            return
        }
        srcRect = Rect()
        destRect = Rect()

        paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }

        // Decoded once per instance; the list order decides which digit each bitmap draws.
        numberIcons.forEach {
            digitBitmaps.add(BitmapFactory.decodeResource(resources, it))
        }

        // updateDigits picks index 0 to 3 from this list, so tipIcons must supply at least four
        // ids.
        for (id in tipIcons) {
            iconBitmaps.add(BitmapFactory.decodeResource(this.resources, id))
        }
        AppMethodBeat.o(15906)
    }

    public override fun onFinishInflate() {
        AppMethodBeat.i(15907)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 965, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15907)
            return
        }
        super.onFinishInflate()
        // The as casts throw if the id is absent or has another type, so the inflated layout must
        // contain these views.
        findCachedView(R.id.ringProgressBar).apply {
            this as RingProgressBar
            // NoOpTouchListener consumes every touch on the ring, so the bar does not react to
            // input.
            setOnTouchListener(NoOpTouchListener)
        }

        findCachedView(R.id.watch_reward_anim).apply {
            this as LottieAnimationView
            // Hiding is driven by Lottie playback rather than by a timer: showReward starts the
            // Lottie, and this listener launches hideReward partway through.
            addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                var hideStarted = false
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    AppMethodBeat.i(15931)
                    if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeQuickRedirect, false, 986, arrayOf<Class<*>>(ValueAnimator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(15931)
                        return
                    }
                    val progress = animation.animatedValue as Float
                    // Once the reported value passes 0.3, hideReward runs once; it can run again
                    // only after the value has dropped back to 0.3 or below.
                    if (progress > 0.3f) {
                        if (!hideStarted) {
                            hideStarted = true
                            hideReward()
                        }
                    } else {
                        hideStarted = false
                    }
                    AppMethodBeat.o(15931)
                }
            })
        }
        AppMethodBeat.o(15907)
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        AppMethodBeat.i(15908)
        if (PatchProxy.proxy(arrayOf<Any>(if (changed) 1.toByte() else 0.toByte(), left, top, right, bottom), this, changeQuickRedirect, false, 966, arrayOf<Class<*>>(Boolean::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(15908)
            return
        }
        super.onLayout(changed, left, top, right, bottom)
        // Built once, at the first layout, from the text's height at that moment; later size
        // changes keep the old gradient.
        if (gradientShader == null) {
            val capHeight = (findCachedView(R.id.tv_watch_reward) as AppCompatTextView).height.toFloat()
            // Vertical gradient in the text's own coordinates: for a 60 px tall text it runs from
            // y 0 to 60, and CLAMP repeats the end colors outside that range.
            gradientShader = LinearGradient(0F, 0F, 0F, capHeight,
                    Color.parseColor("#FF8930"),
                    Color.parseColor("#FF3224"), Shader.TileMode.CLAMP)
            (findCachedView(R.id.tv_watch_reward) as AppCompatTextView).paint.shader = gradientShader
        }
        AppMethodBeat.o(15908)
    }

    /**
     * 奖励数字显示于此之上
     */
    fun setAnchorView(anchor: View) {
        AppMethodBeat.i(15909)
        if (PatchProxy.proxy(arrayOf<Any>(anchor), this, changeQuickRedirect, false, 967, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15909)
            return
        }
        anchorView = anchor
        // Read right away; if this yields (0,0), dispatchDraw tries again on each draw.
        anchorView?.getLocationInWindow(anchorLocation)
        AppMethodBeat.o(15909)
    }

    fun startProgress(progress: Float) {
        AppMethodBeat.i(15910)
        if (PatchProxy.proxy(arrayOf<Any>(progress), this, changeQuickRedirect, false, 968, arrayOf<Class<*>>(java.lang.Float.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(15910)
            return
        }
        // Forces real-time timing before the animator is built, so the ring takes the stated
        // duration whatever the system animation scale is.
        ensureAnimatorDurationScale()
        // A full or overfull value restarts the ring: progress 100 or 120 starts from 0, while 40
        // resumes from 40.
        val from = if (progress >= 100F) 0F else progress
        // Only one animator may drive the ring. Cancelling also fires the old animator's
        // onAnimationEnd, which notifies only if the bar already reads 100.
        cancelProgress()
        // ObjectAnimator sets the value through the bar's property named progress, so
        // RingProgressBar must keep a Float setter named setProgress.
        progressAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.ringProgressBar) as RingProgressBar, "progress", from, 100F).apply {
            interpolator = LinearInterpolator()
            // A full ring lasts 30 s, and a partial one is scaled to what remains: from 40 gives
            // 30000 × 0.6 = 18000 ms, and from 0 gives 30000 ms.
            duration = (30000L * ((100 - from) / 100F)).toLong()
            // Each frame's value, between from and 100, is copied to CoinManager.ratio.
            addUpdateListener(CoinProgressListener)
            addListener(object : AnimatorListenerAdapter() {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(15934)
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 988, arrayOf<Class<*>>(Animator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(15934)
                        return
                    }
                    // onAnimationEnd also runs after cancel(). Only a run that reaches its end
                    // value leaves the bar at exactly 100F, and a run cancelled earlier leaves a
                    // lower value, so it does not notify.
                    if ((findCachedView(R.id.ringProgressBar) as RingProgressBar).progress == 100F) {
                        progressEndListener?.onProgressEnd()
                    }
                    AppMethodBeat.o(15934)
                }
            })
            start()
        }
        AppMethodBeat.o(15910)
    }

    fun showRewardAmount(amount: Int) {
        // Sets the text to "+amount" (25 shows +25), shrinks the clap icon to nothing in 250 ms,
        // and only then runs showReward.
        AppMethodBeat.i(15911)
        if (PatchProxy.proxy(arrayOf<Any>(amount), this, changeQuickRedirect, false, 969, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(15911)
            return
        }
        (findCachedView(R.id.tv_watch_reward) as AppCompatTextView).text = "+$amount"
        (findCachedView(R.id.iv_clap) as ImageView).animate()
            .scaleY(0F)
            .scaleX(0F)
            .setInterpolator(LinearInterpolator())
            .setDuration(250L)
            .setListener(object : AnimatorListenerAdapter() {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                // This listener stays set on the clap's ViewPropertyAnimator. hideReward clears it
                // with setListener(null) before growing the icon back; otherwise that restore
                // would call showReward again.
                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(15935)
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 989, arrayOf<Class<*>>(Animator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(15935)
                        return
                    }
                    showReward()
                    AppMethodBeat.o(15935)
                }
            })
            .start()
        AppMethodBeat.o(15911)
    }

    /**
     * 放大显示奖励文本并播放奖励动画
     */
    private fun showReward() {
        // The text scale animation and the Lottie start together; the Lottie update listener added
        // in onFinishInflate later runs hideReward.
        AppMethodBeat.i(15912)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 970, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15912)
            return
        }

        // The keyframes make the text overshoot: scale goes 0 → 1.5 → 0.8 → 1 in 500 ms, with
        // QUAD_IN easing applied across the whole run, so it settles at full size.
        ValueAnimator.ofFloat(0F, 1.5F, 0.8F, 1F).apply {
            duration = 500L
            interpolator = EasingInterpolator(EaseType.QUAD_IN)
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    AppMethodBeat.i(15929)
                    if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeQuickRedirect, false, 985, arrayOf<Class<*>>(ValueAnimator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(15929)
                        return
                    }
                    val progress = animation.animatedValue as Float
                    (findCachedView(R.id.tv_watch_reward) as AppCompatTextView).scaleX = progress
                    (findCachedView(R.id.tv_watch_reward) as AppCompatTextView).scaleY = progress
                    AppMethodBeat.o(15929)
                }
            })
        }.start()

        (findCachedView(R.id.watch_reward_anim) as LottieAnimationView).visibility = View.VISIBLE
        (findCachedView(R.id.watch_reward_anim) as LottieAnimationView).playAnimation()
        AppMethodBeat.o(15912)
    }

    /**
     * 隐藏奖励提示文本和动画
     */
    private fun hideReward() {
        AppMethodBeat.i(15913)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 971, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15913)
            return
        }

        // Shrinks the reward text from full size to 0 in 250 ms.
        ValueAnimator.ofFloat(1F, 0F).apply {
            duration = 250L
            interpolator = LinearInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    AppMethodBeat.i(15927)
                    if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeQuickRedirect, false, 983, arrayOf<Class<*>>(ValueAnimator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(15927)
                        return
                    }
                    val progress = animation.animatedValue as Float
                    (findCachedView(R.id.tv_watch_reward) as AppCompatTextView).scaleX = progress
                    (findCachedView(R.id.tv_watch_reward) as AppCompatTextView).scaleY = progress
                    AppMethodBeat.o(15927)
                }
            })
            addListener(object : AnimatorListenerAdapter() {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                // When the shrink ends, the Lottie turns INVISIBLE but keeps its layout space, and
                // the clap icon grows back to full size in 250 ms.
                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(15928)
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 984, arrayOf<Class<*>>(Animator::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(15928)
                        return
                    }
                    (findCachedView(R.id.watch_reward_anim) as LottieAnimationView).visibility = View.INVISIBLE
                    (findCachedView(R.id.iv_clap) as ImageView).animate()
                        .scaleX(1F)
                        .scaleY(1F)
                        .setListener(null)
                        .setInterpolator(LinearInterpolator())
                        .setDuration(250L)
                        .start()
                    AppMethodBeat.o(15928)
                }
            })
            // startDelay is set before start(), so shrinking begins 300 ms after the call and the
            // text is gone about 550 ms after the Lottie passes 0.3.
            startDelay = 300L
        }.start()
        AppMethodBeat.o(15913)
    }

    private fun ensureAnimatorDurationScale() {
        AppMethodBeat.i(15914)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 972, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15914)
            return
        }
        // Reads the system animator scale, which defaults to 0 when the setting is absent. This
        // local scale shadows the bounce field and leaves it untouched.
        val scale = Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0F)
        // Any value other than 1, such as 0.5 or 0 from device settings, would stretch or skip the
        // 30 s ring timing.
        if (scale != 1F) {
            try {
                // setDurationScale is a static method reached by reflection; invoking it with a
                // null receiver sets the scale for every ValueAnimator in the process.
                val m = ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java)
                m.invoke(null, 1F)
            } catch (e: Throwable) {
                AopAutoTrackHelper.trackException(e)
                e.printStackTrace()
            }
        }
        AppMethodBeat.o(15914)
    }

    fun cancelProgress() {
        AppMethodBeat.i(15915)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 973, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15915)
            return
        }
        // Does nothing when no animator is running. The bar keeps the value it had when cancelled;
        // resetProgress is what sets it back to 0.
        progressAnimator?.apply {
            cancel()
            progressAnimator = null
        }
        AppMethodBeat.o(15915)
    }

    fun resetProgress() {
        AppMethodBeat.i(15916)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 974, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15916)
            return
        }
        // Zeroes both the shared ratio and the ring but leaves progressAnimator alone, so a
        // running animator writes both values again on its next frame.
        CoinManager.getInstance().ratio = 0F
        (findCachedView(R.id.ringProgressBar) as RingProgressBar).progress = 0F
        AppMethodBeat.o(15916)
    }

    /**
     * @param coins 要显示的金币数
     */
    fun updateDigits(coins: Int) {
        AppMethodBeat.i(15917)
        if (PatchProxy.proxy(arrayOf<Any>(coins), this, changeQuickRedirect, false, 975, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(15917)
            return
        }

        // A zero or negative count removes the overlay and emits no particles. It also resets
        // lastIconIndex, so the next positive count bounces its icon in from scale 0.
        if (coins <= 0) {
            rewardBitmap = null
            digits = null
            lastIconIndex = -1
            postInvalidate()
            AppMethodBeat.o(15917)
            return
        }
        emitParticles(coins)
        // The icon changes every 13 coins and cycles through four: 12 → 0, 13 → 1, 30 → 2, 52 → 0.
        val index = (coins / 13) % 4
        rewardBitmap = iconBitmaps[index]
        var cash = coins
        // The array length equals the decimal digit count, e.g. 305 gives length 3.
        digits = IntArray(cash.toString().length)
        var i = 0
        // Peels digits off from the right, so 305 fills [5, 0, 3]. coins is positive here, so the
        // loop fills every slot.
        do  {
            digits!![i++] = cash % 10
            cash /= 10
        } while (cash > 0)
        // With the same icon as before, the overlay is just redrawn at the current scale. A new
        // icon runs the bounce from 0, which also triggers redraws.
        if (lastIconIndex == index) {
            postInvalidate()
        } else {
            lastIconIndex = index
            animateIconBounce()
        }
        AppMethodBeat.o(15917)
    }

    /**
     * -1 means no icon has been shown yet, so any valid index from 0 to 3 counts as a change.
     */
    private var lastIconIndex = -1

    /**
     * Filled from tipIcons in initResources; updateDigits indexes it from 0 to 3.
     */
    private val iconBitmaps = ArrayList<Bitmap>(4)

    private fun animateIconBounce() {
        AppMethodBeat.i(15918)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 976, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(15918)
            return
        }
        // Each frame stores the value in scale and posts a redraw, so the overlay pops from 0 to
        // 1.2 and settles at 1 in 300 ms.
        ValueAnimator.ofFloat(0F, 1.2F, 1F)
            .apply {
                interpolator = LinearInterpolator()
                duration = 300L
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    var changeQuickRedirect: ChangeQuickRedirect? = null
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        AppMethodBeat.i(15926)
                        if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeQuickRedirect, false, 982, arrayOf<Class<*>>(ValueAnimator::class.java), Void.TYPE).isSupported) {
                            AppMethodBeat.o(15926)
                            return
                        }
                        scale = animation.animatedValue as Float
                        postInvalidate()
                        AppMethodBeat.o(15926)
                    }
                })
            }
            .start()
        AppMethodBeat.o(15918)
    }

    private fun emitParticles(coins: Int) {
        AppMethodBeat.i(15919)
        if (PatchProxy.proxy(arrayOf<Any>(coins), this, changeQuickRedirect, false, 977, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(15919)
            return
        }
        // Without an anchor there is no emit point, so no particles are shown.
        val anchor = anchorView?: run {
            AppMethodBeat.o(15919)
            return
        }

        // Caps the burst at 12 particles: 5 coins emit 5, and 40 coins emit 12.
        val amount = Math.min(coins, 12)
        ParticleEmitter(this, 12, likeIcons, 500L).apply {
            setScaleRange(0.5f, 0.7f)
            setRotationSpeedRange(180f, 270f)
            setSpeedModuleAndAngleRange(0.5f, 1f, 0, 360)
            setFadeOut(500L, AccelerateInterpolator())
            setAcceleration(0.00005f, 90)
            emit(anchor, amount)
        }
        AppMethodBeat.o(15919)
    }

    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        AppMethodBeat.i(15920)
        if (PatchProxy.proxy(arrayOf<Any>(widthSpec, heightSpec), this, changeQuickRedirect, false, 978, arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(15920)
            return
        }
        super.onMeasure(widthSpec, heightSpec)
        viewHeight = measuredHeight
        viewWidth = measuredWidth
        AppMethodBeat.o(15920)
    }

    /**
     * Set once by the first onLayout and kept on the reward text's paint.
     */
    private var gradientShader: Shader? = null

    public override fun dispatchDraw(canvas: Canvas) {
        AppMethodBeat.i(15921)
        if (PatchProxy.proxy(arrayOf<Any>(canvas), this, changeQuickRedirect, false, 979, arrayOf<Class<*>>(Canvas::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15921)
            return
        }
        // Children are drawn first, so the icon and digits appear above them.
        super.dispatchDraw(canvas)
        // Nothing is drawn until updateDigits has supplied both an icon and digits.
        val icon = rewardBitmap ?: run {
            AppMethodBeat.o(15921)
            return
        }
        val digits = this.digits ?: run {
            AppMethodBeat.o(15921)
            return
        }
        if (digits.isEmpty()) {
            AppMethodBeat.o(15921)
            return
        }

        srcRect.apply {
            left = 0
            top = 0
            right = icon.width
            bottom = icon.height
        }
        // (0,0) marks a location not yet read, so it is fetched again; an anchor truly at the
        // window origin is re-read on every draw.
        if (anchorLocation[0] == 0 && anchorLocation[1] == 0) {
            anchorView?.getLocationInWindow(anchorLocation)
        }
        val x = anchorLocation[0]
        val y = anchorLocation[1]
        val anchorWidth = anchorView?.width?: 0

        // draw icon
        destRect.apply {
            // The icon is centred over the anchor and shifted 9 dp right, with its bottom 7 dp
            // above the anchor's top. For an anchor at x 100 that is 80 wide, a 40-wide icon at
            // scale 1 gets left = 100 + 20 + 9 dp.
            left = x + (anchorWidth - (icon.width * scale).toInt()) / 2 + DensityUtil.dp2px(9f)
            top = y - (icon.height * scale).toInt() - DensityUtil.dp2px(7f)
            right = left + (icon.width * scale).toInt()
            bottom = top + (icon.height * scale).toInt()
        }
        canvas.drawBitmap(icon, srcRect, destRect, paint)

        // draw numbers
        val anchorx = destRect.left
        var adjust = 0
        digits.forEach {
            // Values without a matching bitmap are skipped and take no width.
            if (it >= 0 && it < digitBitmaps.size) {
                val item = digitBitmaps[it]
                srcRect.apply {
                    left = 0
                    top = 0
                    right = item.width
                    bottom = item.height
                }

                destRect.apply {
                    left = anchorx - (item.width * scale).toInt() - adjust
                    // Each digit's bottom sits one third of the scaled icon height above the
                    // icon's bottom. With a 60 px icon, a 30 px digit and scale 1, the icon spans
                    // y−60−7dp to y−7dp and the digit spans y−50−7dp to y−20−7dp.
                    top = y - (scale * (icon.height / 3 + item.height)).toInt() - DensityUtil.dp2px(7f)
                    right = left + (item.width * scale).toInt()
                    bottom = top + (item.height * scale).toInt()
                }
                canvas.drawBitmap(item, srcRect, destRect, paint)
                // The accumulated width pushes the next, more significant digit further left.
                adjust += (item.width * scale).toInt()
            }
        }
        AppMethodBeat.o(15921)
    }

    fun findCachedView(id: Int) : View? {
        AppMethodBeat.i(15925)
        // When a patch reports the call as supported, its result replaces the lookup entirely.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(id), this, changeQuickRedirect, false, 980, arrayOf<Class<*>>(Integer.TYPE), View::class.java)
        if (result.isSupported) {
            val cachedView = result.result as View?
            AppMethodBeat.o(15925)
            return cachedView
        }

        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id not found before is looked up again on each
        // call; callers' as casts throw if the view is still missing.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(15925)
        return view
    }

    /**
     * Called from the ring animator's end listener in startProgress, and only when the ring has
     * filled to 100.
     */
    interface ProgressEndListener {
        fun onProgressEnd()
    }
}
