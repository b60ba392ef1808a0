/*
 * Image view that paints a soft radial glow behind its drawable and can pulse its scale.
 * onSizeChanged rebuilds the shader and oval bounds from the current size, onDraw paints that oval
 * first, and startBounceAnimation animates scaleX and scaleY independently of the glow.
 */
package com.norvinor.video.feed.widget.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class LikeClapShineView : AppCompatImageView {

    private var radius: Float = 0f

    private val paint: Paint = Paint()
    private val bounds: RectF = RectF()

    init {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.WHITE
    }

    constructor(context: Context?) : this(context, null) {}

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val k = 18

        val size  = minOf(width, height).toFloat()
        // The radius is half the shorter side minus 18 px: a 100×140 view gives size 100 and
        // radius 32, and CLAMP keeps the last gradient colour, transparent, beyond that radius, so
        // the oval's outer ring is empty.
        radius = size / 2f - k
        // A size×size square anchored at the top-left, so on a non-square view the glow sits at
        // the top or start rather than at the centre.
        bounds.set(0f, 0f, size, size)

        paint.shader = RadialGradient(
            size / 2f, size / 2f, radius,
            Color.parseColor("#99FFC900"), Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn before super.onDraw so the image renders on top of the glow.
        canvas?.drawOval(bounds, paint)

        super.onDraw(canvas)
    }

    fun startBounceAnimation() {
        // Linear over 200 ms through three segments of about 67 ms each: shrink to 0.8, grow to
        // 1.2, settle at 1.
        val scaleAnimator = ValueAnimator.ofFloat(1f, 0.8f, 1.2f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 200
            addUpdateListener {
                val scale = it.animatedValue as Float
                scaleX = scale
                scaleY = scale
            }
        }

        scaleAnimator.start()
    }
}
