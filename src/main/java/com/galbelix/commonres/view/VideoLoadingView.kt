/*
 * Draws a bar centred in the view that grows from a minimum width toward the full view width while
 * fading out, over and over, as a loading indicator. The constructor reads colour, minimum width
 * and alpha, then builds one endless one-second ValueAnimator. Its listeners update the shared
 * paint alpha and lineLength. onDraw combines these with the size stored by onSizeChanged.
 * startLoading and stopLoading drive the animator, and the attach callbacks pause and resume it.
 */
package com.galbelix.commonres.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.galbelix.commonres.R
import com.galbelix.commonres.animation.easing.EaseType
import com.galbelix.commonres.animation.easing.EasingInterpolator

/**
 * 视频加载控件
 *
 */
class VideoLoadingView : View {

    private val paint: Paint = Paint()
    private var width: Float = 0f
    private var height: Float = 0f

    private var progressColor: Int = 0

    /* 加载条最短宽度 */
    private val minWidth: Float

    /* 滚动条透明度 */
    private val progressAlpha: Int

    /**
     * Current bar length in pixels, centred horizontally; it starts at minWidth and goes back to
     * it on every repeat.
     */
    private var lineLength: Float = 0f
    private val animator: ValueAnimator

    /* Whether the animation was running when the view was detached */
    private var resumeOnAttach: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.VideoLoadingView,
            defStyle, 0
        )
        progressColor = typedArray.getColor(
            R.styleable.VideoLoadingView_vlv_progress_color,
            0xffffff
        )
        minWidth =
            typedArray.getDimensionPixelSize(
                R.styleable.VideoLoadingView_vlv_progress_min_width,
                80
            ).toFloat()
        progressAlpha =
            typedArray.getInt(R.styleable.VideoLoadingView_vlv_progress_alpha, 255)
        typedArray.recycle()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true
        paint.color = progressColor
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 1000L
        // Each frame fades the bar with the eased fraction and moves lineLength that fraction of
        // the way toward the full width: with progressAlpha 255 and fraction 0.5 the alpha is 127,
        // and a 400 px wide view with lineLength 80 gets 80*0.5+400*0.5 = 240.
        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            paint.alpha = ((1 - fraction) * progressAlpha).toInt()
            lineLength = lineLength * (1 - fraction) + width * fraction
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // A repeat restarts the fraction at 0, which leaves lineLength unchanged in the update
            // formula, so length and alpha are reset here.
            override fun onAnimationRepeat(animation: Animator) {
                lineLength =
                    minWidth
                paint.alpha = progressAlpha
                invalidate()
            }
        })
        animator.interpolator = EasingInterpolator(EaseType.CUBIC_IN_OUT)
        lineLength = minWidth
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w.toFloat()
        height = h.toFloat()
        // Stroke width equals the view height, so the line along the vertical centre fills the
        // view from top to bottom.
        paint.strokeWidth = height
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With width 400 and lineLength 80 the bar runs from x 160 to x 240.
        canvas?.drawLine(
            (width - lineLength) / 2,
            height / 2,
            (width + lineLength) / 2,
            height / 2,
            paint
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        // isStarted must be read before cancel, which makes it false; onAttachedToWindow uses the
        // flag to restart.
        resumeOnAttach = animator.isStarted
        animator.cancel()
        super.onDetachedFromWindow()
    }

    fun startLoading() {
        // isShown is also false when an ancestor is hidden, but only this view's own visibility is
        // set.
        if (!isShown) {
            visibility = VISIBLE
        }
        animator.start()
    }

    fun stopLoading() {
        if (isShown) {
            visibility = INVISIBLE
        }
        resumeOnAttach = false
        animator.cancel()
    }
}
