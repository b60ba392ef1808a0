/*
 * A ConstraintLayout that paints LikeParticle bitmaps on top of its children after the normal
 * child drawing. It reuses a single srcRect, dstRect and paint for every particle. It also stores
 * its measured size and makes the ring progress bar swallow all touch events.
 */
package com.norvinor.video.feed.widget.like

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.SparseArray
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvinor.video.feed.R
import com.norvinor.video.feed.widget.view.RingProgressBar

/**
 * 魔法爱心的容器
 */
class MagicLikeLayout protected constructor() : ConstraintLayout(null) {
    /**
     * 动画进度结束回调
     */
    var progressEndListener: ProgressEndListener? = null
    private var flyDuration = 0
    /**
     * Starts empty. srcRect, dstRect and paint must be non-null whenever
     * a particle is present, or the !! in dispatchDraw throws.
     */
    private var likeParticles: SparseArray<LikeParticle> = SparseArray()
    private var srcRect: Rect? = null
    private var dstRect: Rect? = null
    private var paint: Paint? = null
    /**
     * These fields are refreshed on every onMeasure pass with the measured height and width.
     */
    private var layoutWidth = 0
    private var layoutHeight = 0
    /**
     * This offset is added to the position of every particle when it is drawn.
     */
    private var offsetX = 0
    private var offsetY = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        val ringProgressBar = findViewById<RingProgressBar>(R.id.ringProgressBar)
        // swallow all touches on the progress ring
        ringProgressBar?.setOnTouchListener { _, _ -> true }
    }

    fun setFlyDuration(duration: Int) {
        flyDuration = duration
    }

    /**
     * override the onMeasure to get view's measuredWidth and measuredHeight
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layoutHeight = measuredHeight
        layoutWidth = measuredWidth
    }

    /**
     * The children are drawn first, so particles appear above them. Particles are drawn in
     * ascending key order. Example: a 40x40 bitmap with scale 1.5 at (100,200) and offset (10,5)
     * gives a dstRect of left 110, top 205, right 170, bottom 265.
     */
    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (i in 0 until likeParticles.size()) {
            // Keys whose value is null are skipped rather than drawn.
            val particle = likeParticles.valueAt(i) ?: continue
            // srcRect always covers the whole bitmap, and only dstRect carries the scaling.
            srcRect!!.left = 0
            srcRect!!.top = 0
            srcRect!!.right = particle.bitmap!!.width
            srcRect!!.bottom = particle.bitmap!!.height
            dstRect!!.left = particle.position!!.x.toInt() + offsetX
            dstRect!!.top = particle.position!!.y.toInt() + offsetY
            dstRect!!.right = dstRect!!.left + (particle.scale * particle.bitmap!!.width).toInt()
            dstRect!!.bottom = dstRect!!.top + (particle.scale * particle.bitmap!!.height).toInt()
            // The shared paint's alpha is overwritten for each particle, so no alpha value carries
            // over from one particle to the next.
            paint!!.alpha = particle.alpha.toInt()
            canvas.drawBitmap(particle.bitmap!!, srcRect, dstRect!!, paint)
        }
    }

    interface ProgressEndListener
}
