/*
 * Drives a ring progress bar from a starting value up to 100 and plays a reward sequence on a text
 * view, a clap image and a Lottie view. animateProgress builds one linear animator on the ring;
 * this class listens to it, forwards each frame to the registered update listeners, and on end
 * notifies the completion listeners if the ring reached 100. showReward shrinks the clap, then
 * popInReward scales the reward text in, and fadeOutReward later scales it out and restores the
 * clap. rewardFading makes sure each pop-in is followed by exactly one fade-out.
 */
package com.galbelix.commonres.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.provider.Settings
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.galbelix.commonres.R
import com.galbelix.commonres.animation.easing.Easing
import com.galbelix.commonres.animation.easing.EasingInterpolator

class WatchTaskLayout : ConstraintLayout, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * The only progress animation that may run; it is replaced by each animateProgress call and
     * cleared by cancelProgressAnimation.
     */
    private var progressAnimator: ValueAnimator? = null
    private val progressListeners = arrayListOf<OnProgressCompleteListener>()
    private val updateListeners = arrayListOf<ValueAnimator.AnimatorUpdateListener>()
    private var gradientShader: Shader? = null
    /**
     * Set once the Lottie listener has started a fade-out and cleared by popInReward, so the fade
     * runs once per reward.
     */
    private var rewardFading = false

    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context) : this(ctx, null)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Touches on the ring are consumed so it cannot be dragged or clicked.
        findViewById<RingProgressBar>(R.id.ringProgressBar).setOnTouchListener(TouchConsumer)
        findViewById<LottieAnimationView>(R.id.watch_reward_anim).a(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val progress = animation.animatedValue as Float
                // The first frame whose value is above 0.3 starts the fade; later frames are
                // ignored until the flag is cleared again.
                if (progress > 0.3f && !rewardFading) {
                    rewardFading = true
                    fadeOutReward()
                }
            }

        })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The gradient is created on the first layout only, using the text view's height at that
        // time, and spans it top to bottom.
        if (gradientShader == null) {
            val textView = findViewById<AppCompatTextView>(R.id.tv_watch_reward)
            val height: Float = textView.height.toFloat()
            gradientShader = LinearGradient(0f, 0f, 0f, height, Color.parseColor("#FF8930"), Color.parseColor("#FF3224"), Shader.TileMode.CLAMP)
            findViewById<AppCompatTextView>(R.id.tv_watch_reward).paint.shader = gradientShader
        }
    }

    /**
     * 增加进度改变监听器
     * @param l 监听器
     */
    fun addAnimationUpdateListener(l: ValueAnimator.AnimatorUpdateListener) {
        updateListeners.add(l)
    }

    /**
     * 移除监听器
     * @param l 监听器
     */
    fun removeAnimationUpdateListener(l: ValueAnimator.AnimatorUpdateListener) {
        updateListeners.remove(l)
    }

    /**
     * 增加进度完结的监听器
     * @param l 监听器
     */
    fun addProgressListener(l: OnProgressCompleteListener) {
        progressListeners.add(l)
    }

    /**
     * 移除进度完结监听器
     * @param l 监听器
     */
    fun removeProgressListener(l: OnProgressCompleteListener) {
        progressListeners.remove(l)
    }

    /**
     * 开始动画
     * @param progress 起始进度
     */
    fun animateProgress(progress: Float) {
        //系统动画时长缩放不为1时，恢复为1
        ensureAnimatorScale()
        // Values of 100 or more restart the ring from 0.
        var progress = progress
        //如果大于等于100则重置到0
        if (progress >= 100) {
            progress = 0f
        }
        // A running animation is cancelled first; its end callback sees progress below 100, so no
        // completion is reported for it.
        cancelProgressAnimation()
        progressAnimator = ObjectAnimator.ofFloat(findViewById<RingProgressBar>(R.id.ringProgressBar), "progress", progress, 100f).apply {
            interpolator = LinearInterpolator()
            // The rate stays at 100 units per 30 seconds: starting at 40 gives 30000 * 0.6 = 18000
            // ms, starting at 0 gives the full 30000 ms.
            duration = (30000L * ((100f - progress) / 100f)).toLong()
            addUpdateListener(this@WatchTaskLayout)
            addListener(this@WatchTaskLayout)
        }
        progressAnimator?.start()
    }

    /**
     * When the system animator duration scale is not 1, the static ValueAnimator.setDurationScale
     * is called by reflection to force real-time speed; any failure is printed and ignored.
     */
    private fun ensureAnimatorScale() {
        // The default of 0 means a missing setting also triggers the reset.
        val scale = Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        if (scale != 1f) {
            try {
                val setDurationScaleMethod = ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java)
                setDurationScaleMethod.invoke(null, 1f)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun showReward(reward: Int) {
        val textview = findViewById<AppCompatTextView>(R.id.tv_watch_reward)
        textview.text = "+$reward"
        // The clap shrinks to nothing over 250 ms before the reward text pops in.
        findViewById<ImageView>(R.id.iv_clap).animate()
                .scaleY(0.0f).scaleX(0.0f)
                .setInterpolator(LinearInterpolator())
                .setDuration(250)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        popInReward()
                    }
                }).start()
    }

    private fun popInReward() {

        // Keyframes overshoot to 1.5, dip to 0.8 and settle at 1 over 500 ms.
        ValueAnimator.ofFloat(0f, 1.5f, 0.8f, 1f).apply {
            duration = 500
            interpolator = EasingInterpolator(Easing.QUAD_IN)
            addUpdateListener {
                val scale = it.animatedValue as Float
                findViewById<AppCompatTextView>(R.id.tv_watch_reward).scaleX = scale
                findViewById<AppCompatTextView>(R.id.tv_watch_reward).scaleY = scale
            }
        }.start()
        findViewById<LottieAnimationView>(R.id.watch_reward_anim).run {
            visibility = View.VISIBLE
            // Cleared here so the Lottie listener can start a new fade-out for this reward.
            rewardFading = false
            a()
        }

    }

    private fun fadeOutReward() {
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 250L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val scale = it.animatedValue as Float
                findViewById<AppCompatTextView>(R.id.tv_watch_reward).scaleX = scale
                findViewById<AppCompatTextView>(R.id.tv_watch_reward).scaleY = scale
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LottieAnimationView>(R.id.watch_reward_anim).visibility = View.INVISIBLE
                    // setListener(null) removes the listener set in showReward on the clap's
                    // shared view animator, so growing back does not call popInReward again.
                    findViewById<ImageView>(R.id.iv_clap).animate()
                            .scaleX(1f).scaleY(1f).setListener(null)
                            .setInterpolator(LinearInterpolator())
                            .setDuration(250L).start()
                }
            })
            // The text stays at full size for 300 ms before shrinking.
            startDelay = 300

        }.start()
    }

    /**
     * 取消进度动画，不做复位
     */
    fun cancelProgressAnimation() {
        progressAnimator?.let {
            // Cancelling still delivers onAnimationEnd to this class, which checks progress before
            // notifying anyone.
            it.cancel()
            progressAnimator = null
        }
    }

    fun setRingProgress(progress: Float) {
        findViewById<RingProgressBar>(R.id.ringProgressBar)?.setProgress(progress)
    }

    fun resetRingProgress(){
        findViewById<RingProgressBar>(R.id.ringProgressBar)?.setProgress(0f)
    }

    /**
     * Forwards each frame of the progress animator to every registered update listener in the
     * order added.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        for (l in updateListeners) {
            l.onAnimationUpdate(animation)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        //do nothing

    }

    override fun onAnimationEnd(animation: Animator) {
        // Compared exactly with 100f, which a run that is not cancelled sets as its last value;
        // cancelled runs stop below it.
        if (findViewById<RingProgressBar>(R.id.ringProgressBar).progress == 100f) {
            for (l in progressListeners) {
                l.onProgressComplete()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        //do nothing

    }

    override fun onAnimationStart(animation: Animator) {
    }

    interface OnProgressCompleteListener {
        fun onProgressComplete()
    }

    /**
     * Returns true for every event so the touched view keeps all touches.
     */
    private object TouchConsumer : View.OnTouchListener{
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

}
