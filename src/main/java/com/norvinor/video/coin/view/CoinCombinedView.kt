/*
 * Inflates a layout holding a NeonProgressView plus coin, full-progress and twinkle images, and
 * drives them from outside calls. setProgress either sets the ring value at once or animates it,
 * and also starts a twinkle when the value changes and a pulse of the full image at exactly 100.
 * setCoin, setCoinText and showLogoutTip only change the ring's text and text size. progressView
 * is assigned inside init, so the public methods rely on construction having finished.
 * SineInterpolator makes the bounce and the pulse go out and come back to their start value.
 */
package com.norvinor.video.coin.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.norvinor.video.coin.R
import com.galbelix.commonres.view.NeonProgressView
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class CoinCombinedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var progressView: NeonProgressView


    init {
        LayoutInflater.from(context).inflate(R.layout.coin_combined_view, this, true)
        initialize()
    }

    private fun initialize() {
        setupProgressView()
    }

    private fun setupProgressView() {
        // This must run after the inflate in init; the !! throws if the layout has no view with
        // this id.
        progressView = findViewById(R.id.coin_progress)!!
        val padding = DimensionUtils.dpToPx(2.0f)
        progressView.setPadding(padding, padding, padding, padding)

        // The font is read from assets each time a view is built; createFromAsset throws if the
        // asset is missing.
        val typeface = Typeface.createFromAsset(resources.assets, "fonts/Mitype2018-100.otf")
        progressView.setTextTypeface(typeface)
    }

    /**
     * Set progress percentage (0f - 100f)
     */
    fun setProgress(progress: Float, needAnimation: Boolean) {
        // The animated path is taken only for a positive value with the flag set; zero, or no
        // animation, assigns the value directly. An unchanged value skips both the animation and
        // the twinkle.
        if (progress > 0 && needAnimation) {
            if (progressView.progress != progress) {
                progressView.animateProgress(progressView.progress, progress, 1000)
                playTwinkleAnimation()
            }
        } else {
            progressView.progress = progress
        }

        // Exact float comparison: 99.99f hides the full image instead of pulsing it.
        if (progress == 100f) {
            playFullProgressAnimation()
        } else {
            findViewById<ImageView>(R.id.iv_progress_full)!!.visibility = View.GONE
        }
    }

    /**
     * Update coin count display
     */
    fun setCoin(coin: Int) {
        // A numeric count is drawn at 13 dp, while free text from setCoinText uses the smaller 11
        // dp.
        progressView.setTextSizeInDp(13f)
        progressView.setText(coin.toString())
    }

    fun setCoinText(text: String) {
        progressView.setTextSizeInDp(11f)
        progressView.setText(text)
    }

    fun showLogoutTip() {
        val text = resources.getString(R.string.coin_logout_tip)
        setCoinText(text)
    }

    fun animateCoinBounce() {
        // Animate bottom coin bounce
        val bottomCoinAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_bottom_coin), "translationY", 0f, 5f)
        // With the sine curve each 100 ms cycle moves 0 to 5 px and back; repeatCount 6 gives 7
        // cycles, 700 ms, ending at translationY 0.
        bottomCoinAnimator.interpolator = SineInterpolator()
        bottomCoinAnimator.duration = 100
        bottomCoinAnimator.repeatCount = 6
        bottomCoinAnimator.start()
    }

    fun getProgressScreenLocation(): IntArray {
        val location = IntArray(2)
        progressView.getLocationOnScreen(location)
        return location
    }

    private fun playFullProgressAnimation() {
        findViewById<ImageView>(R.id.iv_progress_full)!!.visibility = View.VISIBLE
        // Scale rises to 1.05 and returns within each 500 ms cycle; repeatCount 2 gives three
        // pulses over 1500 ms, and the image stays visible afterwards.
        val scaleXAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_progress_full), "scaleX", 1f, 1.05f)
        val scaleYAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_progress_full), "scaleY", 1f, 1.05f)
        scaleXAnimator.interpolator = SineInterpolator()
        scaleXAnimator.duration = 500
        scaleXAnimator.repeatCount = 2
        scaleYAnimator.interpolator = SineInterpolator()
        scaleYAnimator.duration = 500
        scaleYAnimator.repeatCount = 2

        val scaleAnimator = AnimatorSet()
        scaleAnimator.playTogether(scaleXAnimator, scaleYAnimator)
        scaleAnimator.start()
    }

    private fun playTwinkleAnimation() {
        findViewById<ImageView>(R.id.iv_coin_twinkle_1)!!.visibility = View.VISIBLE
        // Alpha is reset to 0 so each twinkle starts invisible even if a previous run left it at
        // 1.
        findViewById<ImageView>(R.id.iv_coin_twinkle_1).apply { alpha = 0f }
        findViewById<ImageView>(R.id.iv_coin_twinkle_2)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_coin_twinkle_2).apply { alpha = 0f }
        // # Ⅰ 第一次动画 透明度在 0f 和 1f 之间往返闪烁
        val ani1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_coin_twinkle_1), "alpha", 0f, 1f)
        ani1.interpolator = AccelerateInterpolator()
        ani1.duration = 500
        ani1.repeatMode = ObjectAnimator.REVERSE
        ani1.repeatCount = 2
        // # Ⅱ 第二次动画延时一个周期
        val ani2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_coin_twinkle_2), "alpha", 0f, 1f)
        ani2.interpolator = AccelerateInterpolator()
        ani2.duration = 500
        ani2.repeatMode = ObjectAnimator.REVERSE
        ani2.repeatCount = 2
        // With REVERSE and repeatCount 2 each image runs 0→1, 1→0, 0→1 over 1500 ms; the 500 ms
        // delay offsets the second by one pass, so the set lasts 2000 ms.
        ani2.startDelay = 500

        val aniSet = AnimatorSet()
        aniSet.addListener(object : AnimatorListenerAdapter() {
            // The set ends only after the later animator, so both images vanish together while
            // still at alpha 1.
            override fun onAnimationEnd(animator: Animator) {
                // # Ⅲ 动画播放完成后隐藏view
                findViewById<ImageView>(R.id.iv_coin_twinkle_1)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_coin_twinkle_2)!!.visibility = View.GONE
            }
        })
        aniSet.playTogether(ani1, ani2)
        aniSet.start()
    }

    class SineInterpolator : android.view.animation.Interpolator {
        override fun getInterpolation(input: Float): Float {
            // sin(π·input) is 0 at 0, peaks at 1 at 0.5 and returns to 0 at 1; for example 0.25
            // gives about 0.707.
            return Math.sin(3.14159265358979323846 * input).toFloat()
        }
    }
}
