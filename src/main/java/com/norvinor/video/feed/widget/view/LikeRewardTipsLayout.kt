/*
 * Shows a reward card in a parent ConstraintLayout: it slides in from the left, plays a Lottie
 * coin animation, fades out and then removes itself and notifies a listener. show binds the data,
 * adds the view with bottom-start constraints and starts it 196 dp to the left. The end of the
 * slide starts the Lottie animation and schedules a "coin_anim" event. Once Lottie passes its
 * midpoint, fadeOut runs, guarded by isHiding. When Lottie ends, dismiss detaches the view.
 * onFinishInflate must have run before show, because it sets every child view field.
 */
package com.norvinor.video.feed.widget.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.R
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonres.animation.easing.EaseType
import com.galbelix.commonres.animation.easing.EasingInterpolator
import com.qmuiteam.qmui.span.QMUICustomTypefaceSpan
import com.xiaomi.bn.utils.coreutils.DensityUtil

class LikeRewardTipsLayout : ConstraintLayout {

    private var titleText: TextView? = null
    private var coinText: TextView? = null
    private var avatar: ImageView? = null
    private var coinAnimation: LottieAnimationView? = null
    private var contentLayout: View? = null

    var listener: OnDismissListener? = null

    /**
     * Set when the fade starts and cleared by dismiss or bindData, so the fade starts once per
     * play even though every later frame stays above 0.5.
     */
    private var isHiding = false

    override fun onFinishInflate() {
        super.onFinishInflate()

        titleText = findViewById(R.id.tv_reward_tips)
        coinText = findViewById(R.id.tv_reward_coin)
        avatar = findViewById(R.id.iv_avatar)
        coinAnimation = findViewById(R.id.coin_anim)
        contentLayout = findViewById(R.id.constraintLayout)

        coinAnimation?.addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener { animator ->
            if (animator.animatedValue != null && animator.animatedValue as Float > 0.5f && !isHiding) {
                // 开始隐藏
                fadeOut()
            }
        })

        coinAnimation?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 结束隐藏
                dismiss()
            }
        })
    }

    private fun bindData(data: LikeRewardData) {
        val accountService = AccountRouter.accountService
        // The avatar belongs to the current account rather than to LikeRewardData; with no service
        // or user, the URL passed is null and a fallback drawable is configured.
        val avatarUrl = accountService?.getUser()?.avatarImgUrl
        ImageLoader.with(avatar)
            .setFallbackRes(R.drawable.ic_default_avatar_medium)
            .setUrl(avatarUrl)
            .into(avatar)

        titleText?.text = data.tips

        val text = SpannableString(data.coinTips)
        // Only the first occurrence of the coin's decimal digits gets the custom font: coinTips
        // "+20 coins" with coin 20 gives coinStart 1 and a span over 1..3. If the digits are
        // absent, the text stays plain.
        val coinStart = data.coinTips.indexOf(data.coin.toString())
        if (coinStart >= 0) {
            val typeface = Typeface.createFromAsset(context.resources.assets, "fonts/Mitype2018-80.otf")
            text.setSpan(QMUICustomTypefaceSpan("", typeface), coinStart, coinStart + data.coin.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        coinText?.text= text

        // A previous fade leaves both views at alpha 0 with the flag set; resetting them lets the
        // same instance be shown again.
        contentLayout?.alpha = 1f

        coinText?.alpha = 1f

        isHiding = false
    }

    fun show(parent: ViewGroup, data: LikeRewardData) {
        bindData(data)

        val params = createLayoutParams(data.isInGuideView)
        parent.addView(this, params)
        // Offset 196 dp left of its laid-out spot; slideIn animates translationX back to 0 over
        // 300 ms with a circular ease-out.
        translationX = -(DensityUtil.dp2px(196f).toFloat())

        slideIn()
    }

    private fun createLayoutParams(isInGuideView: Boolean): ConstraintLayout.LayoutParams {
        // A size of 0 means match-constraints here: the width spans the parent minus the 13 dp
        // start margin, and outside the guide view the height also fills the parent.
        val params = ConstraintLayout.LayoutParams(0, 0)

        val bottomMargin = if (isInGuideView) {
            params.height = DensityUtil.dp2px(280f)
            DensityUtil.dp2px(50f)
        } else {
            0
        }

        params.topToTop = ConstraintSet.PARENT_ID
        params.startToStart = ConstraintSet.PARENT_ID
        params.bottomToBottom = ConstraintSet.PARENT_ID
        params.endToEnd = ConstraintSet.PARENT_ID
        // Bias 1 vertically and 0 horizontally pins the card to the bottom-start corner when it is
        // smaller than the available space, as with the fixed 280 dp height.
        params.verticalBias = 1.0f
        params.horizontalBias = 0f
        params.setMargins(DensityUtil.dp2px(13f), 0, 0, bottomMargin)

        return params
    }

    private fun slideIn() {
        animate()
            .translationX(0f)
            .setInterpolator(EasingInterpolator(EaseType.CIRC_OUT))
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    coinAnimation?.playAnimation()

                    // Posted 1400 ms after the slide ends, while the coin animation is playing;
                    // this class never observes it.
                    LiveEventBus.get<String>("coin_anim").postDelay("", 1400)
                }
            })
            .start()
    }

    private fun fadeOut() {
        isHiding = true
        // Fades only contentLayout and coinText from 1 to 0 over 300 ms; Lottie keeps playing and
        // its end triggers dismiss.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 300
        animator.interpolator = EasingInterpolator(EaseType.LINEAR)
        animator.addUpdateListener {
            val alpha = it.animatedValue as Float
            contentLayout?.alpha = alpha
            coinText?.alpha = alpha
        }
        animator.start()
    }

    fun dismiss() {
        isHiding = false
        (parent as? ViewGroup)?.removeView(this)
        listener?.onDismiss()
    }

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    /**
     * coin is used only to find its digits inside coinTips for styling; isInGuideView selects the
     * fixed 280 dp height with a 50 dp bottom margin.
     */
    data class LikeRewardData(
        val tips: String,
        val coinTips: String,
        val coin: Int,
        val isInGuideView: Boolean
    )

    interface OnDismissListener {

        fun onDismiss()
    }
}
