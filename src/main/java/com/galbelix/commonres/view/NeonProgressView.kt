/*
 * Draws a horizontal animated progress bar: a rounded background with a stroke, a gradient fill
 * clipped to the filled part, slanted stripes that slide as progress changes, top and bottom
 * gradient masks, and centered text. Styled attributes are read once in init, but the rectangles
 * and shaders the drawing steps rely on are built only in onSizeChanged, so the view must be sized
 * before it is drawn. Setting progress, directly or through the ObjectAnimator in animateProgress,
 * invalidates the view; onDraw then paints background, clip, bar, stripes, masks and text in that
 * order. Each method first calls PatchProxy.proxy and returns early when that call reports
 * isSupported.
 */
package com.galbelix.commonres.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonres.R
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class NeonProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 进度动画回调
     */
    interface ProgressListener {
        fun onProgressStart(view: View)

        /**
         * progress is the animator's current value, on the same scale as the progress property,
         * reported on each animation frame.
         */
        fun onProgressUpdate(view: View, progress: Float)

        /**
         * Also fires when an animation is cancelled, because Animator.cancel() ends the animation
         * too; animateProgress cancels any previous animation before starting a new one.
         */
        fun onProgressEnd(view: View)
    }

    private var startColor = 0 // 进度起点颜色
    private var endColor = 0 // 进度终点颜色
    private var maskStartColor = 0 // 遮罩起点颜色
    private var maskEndColor = 0 // 遮罩终点颜色

    /**
     * Read with getInt and passed to Paint.alpha in drawMasks, so the usable range is 0–255; the
     * default 0 makes the mask invisible.
     */
    private var topMaskAlpha = 0 // 上遮罩透明度
    private var bottomMaskAlpha = 0 // 下遮罩透明度

    private var lineColor = 0 // 虚线颜色
    private var lineWidth = 0 // 虚线宽度
    /**
     * Spacing in px between stripes, and also the period of the stripe slide in drawLines.
     */
    private var lineInterval = 0 // 虚线间隔
    /**
     * Horizontal distance in px that a stripe's bottom end sits left of its top end, which gives
     * the slant.
     */
    private var lineOffset = 0 // 虚线偏移量

    /**
     * Stored as given, without clamping; the fill is still bounded by the rounded clipRect in
     * clipToProgress. ObjectAnimator in animateProgress finds this setter by the name "progress",
     * so renaming the property breaks the animation.
     */
    var progress = 0f // 进度 (0-100)
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 3471, arrayOf(Float::class.javaPrimitiveType), Void.TYPE).isSupported) return
            field = value
            invalidateView()
        }

    private var progressDuration = 6200

    private var showText = true // 是否显示文本

    /**
     * Eight values, an x and a y radius for each corner, as Path.addRoundRect expects.
     */
    private lateinit var clipPathRadius: FloatArray
    private var progressAnimator: ObjectAnimator? = null
    private var progressListener: ProgressListener? = null

    private var interpolator: Interpolator = LinearInterpolator()

    private var fillPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 用于绘制遮罩、虚线
    private var bgPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 用于绘制背景

    private var barShader: LinearGradient? = null // 进度条渐变
    private var topMaskShader: LinearGradient? = null // 上遮罩渐变
    private var bottomMaskShader: LinearGradient? = null // 下遮罩渐变

    private var cornerRadius = 0f // 可调节的圆角半径
    private var bgCornerRadius = 0f // 最外层大背景的圆角
    private var bgColor = 0  // 背景颜色
    private var strokeColor = 0  // 描边颜色
    private var strokeWidth = 0  // 描边宽度

    private var topMaskHeight = 0  // 上部遮罩层的高度
    private var bottomMaskHeight = 0  // 下部遮罩层的高度

    // 文字部分
    private var text: String? = null
    private var textPaint: Paint? = null
    private var textTypeface: Typeface? = null
    private var textSizeInDp = 13f
    /**
     * Holds a color resource id, not a color value; drawText resolves it with resources.getColor,
     * so setTextColor must also be given a resource id.
     */
    private var textColor: Int = R.color.color_fcf76a
    /**
     * This rect and the three below stay null until onSizeChanged calls updateRects;
     * drawBackground and drawMasks dereference them with !!.
     */
    private var bgRect: RectF? = null
    private var clipRect: RectF? = null
    private var topMaskRect: RectF? = null
    private var bottomMaskRect: RectF? = null

    init {
        initAttributes(context, attrs, defStyleAttr)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, styleAttr: Int) {
        if (PatchProxy.proxy(arrayOf(context, attrs, styleAttr), this, changeQuickRedirect, false, 3459, arrayOf(Context::class.java, AttributeSet::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) return
        // Each attribute below defaults to 0 when absent, so an unstyled view draws transparent
        // colors and zero-height masks.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NeonProgressView, styleAttr, 0)
        startColor = typedArray.getColor(R.styleable.NeonProgressView_neon_start_color, 0)
        endColor = typedArray.getColor(R.styleable.NeonProgressView_neon_end_color, 0)

        // 初始化两个遮罩层
        maskStartColor = typedArray.getColor(R.styleable.NeonProgressView_neon_mask_start_color, 0)
        maskEndColor = typedArray.getColor(R.styleable.NeonProgressView_neon_mask_end_color, 0)
        topMaskHeight = typedArray.getDimensionPixelSize(R.styleable.NeonProgressView_neon_top_mask_height, 0)
        bottomMaskHeight = typedArray.getDimensionPixelSize(R.styleable.NeonProgressView_neon_bottom_mask_height, 0)
        topMaskAlpha = typedArray.getInt(R.styleable.NeonProgressView_neon_top_mask_alpha, 0)
        bottomMaskAlpha = typedArray.getInt(R.styleable.NeonProgressView_neon_bottom_mask_alpha, 0)

        // 初始化虚线参数
        lineColor = typedArray.getColor(R.styleable.NeonProgressView_neon_line_color, 0)
        lineWidth = typedArray.getDimensionPixelOffset(R.styleable.NeonProgressView_neon_line_width, 0)
        lineInterval = typedArray.getDimensionPixelOffset(R.styleable.NeonProgressView_neon_line_interval, 0)
        lineOffset = typedArray.getDimensionPixelOffset(R.styleable.NeonProgressView_neon_line_offset, 0)
        // 初始化进度条圆角
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.NeonProgressView_neon_corner_radius, 0).toFloat()

        bgCornerRadius = typedArray.getDimensionPixelSize(R.styleable.NeonProgressView_neon_bg_corner_radius, 0).toFloat()

        bgColor = typedArray.getColor(R.styleable.NeonProgressView_neon_bg_color, 0)
        strokeColor = typedArray.getColor(R.styleable.NeonProgressView_neon_stroke_color, 0)
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.NeonProgressView_neon_stroke_width, 0)
        typedArray.recycle()

        // 初始化半径
        val radius = cornerRadius / 2
        // Example: a neon_corner_radius of 16px gives 8px for all eight values. Only
        // initAttributes sets clipPathRadius, so setProgressCornerRadius leaves the clip corners
        // as they are.
        clipPathRadius = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 3460, arrayOf(Canvas::class.java), Void.TYPE).isSupported) return
        drawBackground(canvas)
        // At 0 the clipped area would be empty, so the whole save/clip/draw/restore block is
        // skipped; the text is still drawn.
        if (progress > 0) {
            // save/restore confines both clipPath calls to the bar layers; drawText runs after
            // restore, so the text is not limited to the filled part.
            canvas.save()
            // 裁剪到进度条区域
            clipToProgress(canvas)
            // 绘制进度条
            drawProgressBar(canvas)
            // 绘制斜线
            drawLines(canvas)
            // 绘制遮罩
            drawMasks(canvas)
            canvas.restore()
        }
        // 绘制文本
        drawText(canvas)
    }

    /**
     * 绘制背景和描边
     */
    private fun drawBackground(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 3461, arrayOf(Canvas::class.java), Void.TYPE).isSupported) return
        // 绘制背景
        bgPaint.reset()
        bgPaint.isAntiAlias = true
        bgPaint.color = bgColor
        canvas.drawRoundRect(bgRect!!, bgCornerRadius, bgCornerRadius, bgPaint)

        // 绘制描边
        bgPaint.reset()
        bgPaint.isAntiAlias = true
        bgPaint.color = strokeColor
        bgPaint.strokeWidth = strokeWidth.toFloat()
        bgPaint.style = Paint.Style.STROKE
        canvas.drawRoundRect(bgRect!!, bgCornerRadius, bgCornerRadius, bgPaint)
    }

    /**
     * 裁剪画布到进度区域
     */
    private fun clipToProgress(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 3462, arrayOf(Canvas::class.java), Void.TYPE).isSupported) return
        // Successive clipPath calls intersect: first the rounded track, then the filled rectangle.
        // The fill's right edge is therefore square while the track ends stay rounded.
        val roundRectPath = Path()
        roundRectPath.addRoundRect(clipRect!!, clipPathRadius, Path.Direction.CW)
        canvas.clipPath(roundRectPath)

        // 计算进度终点位置
        val progressEnd = paddingStart + (width - paddingStart - paddingEnd) * progress / 100

        // 创建进度路径
        val progressPath = Path()
        progressPath.addRect(RectF(paddingLeft.toFloat(), paddingTop.toFloat(), progressEnd.toFloat(), (height - paddingBottom).toFloat()), Path.Direction.CW)

        // 设置进度区域为裁剪区域
        canvas.clipPath(progressPath)
    }

    /**
     * 绘制进度条
     */
    private fun drawProgressBar(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 3463, arrayOf(Canvas::class.java), Void.TYPE).isSupported) return
        // 计算进度终点位置
        val progressEnd = paddingStart + (width - paddingStart - paddingEnd) * progress / 100

        resetPaint()
        // 设置渐变
        fillPaint.shader = barShader
        canvas.drawRect(RectF(paddingStart.toFloat(), paddingTop.toFloat(), progressEnd.toFloat(), (height - paddingBottom).toFloat()), fillPaint)
    }

    /**
     * 绘制斜线(虚线效果)
     */
    private fun drawLines(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 3464, arrayOf(Canvas::class.java), Void.TYPE).isSupported) return
        resetPaint()
        fillPaint.color = lineColor
        fillPaint.strokeWidth = lineWidth.toFloat()
        // Without neon_line_interval there are no stripes (and nothing to divide by).
        if (lineInterval <= 0) return

        // 绘制虚线效果（线条随进度偏移以创建动画效果）
        val lineOffset1 = lineInterval * (progress * 4 / 100) % lineInterval
        // The extra stripe covers the right edge after the stripes have shifted right by up to one
        // interval.
        for (i in 0..width / lineInterval + 1) {
            // Example: width 300 and interval 20 run i from 0 to 16, which draws 17 stripes.
            val x = i * lineInterval + lineOffset1
            // Each line runs from 50px above the view to 50px below it, so the slanted ends fall
            // outside the clip and are cut off.
            canvas.drawLine(x.toFloat(), -50f, (x - lineOffset).toFloat(), 50f + height, fillPaint)
        }
    }

    private fun drawMasks(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 3465, arrayOf(Canvas::class.java), Void.TYPE).isSupported) return
        // 顶部遮罩
        resetPaint()
        // Alpha is set after the shader and scales the gradient's opacity by topMaskAlpha / 255;
        // the bottom mask below works the same way.
        fillPaint.shader = topMaskShader
        fillPaint.alpha = topMaskAlpha
        // Uses cornerRadius itself, not the halved clipPathRadius used for the track clip.
        canvas.drawRoundRect(topMaskRect!!, cornerRadius, cornerRadius, fillPaint)

        // 底部遮罩
        resetPaint()
        fillPaint.shader = bottomMaskShader
        fillPaint.alpha = bottomMaskAlpha
        canvas.drawRoundRect(bottomMaskRect!!, cornerRadius, cornerRadius, fillPaint)
    }

    /**
     * reset clears the shader, color, alpha and stroke width left by the previous layer.
     * Anti-aliasing is set again because reset also drops the flag passed to the constructor.
     */
    private fun resetPaint() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 3466, arrayOf(), Void.TYPE).isSupported) return
        fillPaint.reset()
        fillPaint.isAntiAlias = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (PatchProxy.proxy(arrayOf(w, h, oldw, oldh), this, changeQuickRedirect, false, 3467, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) return
        super.onSizeChanged(w, h, oldw, oldh)
        // updateRects and updateShaders read only size and padding, not each other's output, so
        // their order here does not matter.
        if (w != oldw || h != oldh) {
            updateRects()
            updateShaders()
        }
    }

    private fun updateRects() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 3468, arrayOf(), Void.TYPE).isSupported) return
        // Inset 1px from the view bounds on every side.
        bgRect = RectF(1f, 1f, (width - 1).toFloat(), (height - 1).toFloat())
        clipRect = RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        // A band topMaskHeight px tall at the top of the padded track; bottomMaskRect is the
        // matching band at the bottom.
        topMaskRect = RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (paddingTop + topMaskHeight).toFloat())
        bottomMaskRect = RectF(paddingLeft.toFloat(), (height - paddingBottom - bottomMaskHeight).toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
    }

    private fun updateShaders() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 3469, arrayOf(), Void.TYPE).isSupported) return
        // 进度条渐变
        barShader = LinearGradient(paddingStart.toFloat(), 0f, (width - paddingEnd).toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)

        // 顶部遮罩渐变（从上到下）
        topMaskShader = LinearGradient(0f, 0f, 0f, topMaskHeight.toFloat(), maskEndColor, maskStartColor, Shader.TileMode.CLAMP)

        // 底部遮罩渐变（从上到下）
        bottomMaskShader = LinearGradient(0f, (height - paddingBottom - bottomMaskHeight).toFloat(), 0f, (height - paddingBottom).toFloat(), maskStartColor, maskEndColor, Shader.TileMode.CLAMP)
    }

    /**
     * 绘制文字部分
     */
    private fun drawText(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 3470, arrayOf(Canvas::class.java), Void.TYPE).isSupported) return
        // Nothing is drawn when showText is false or text is null or empty.
        if (showText && !text.isNullOrEmpty()) {
            // The Paint is rebuilt on each draw from the current size, color and typeface fields,
            // so the setters only need to invalidate.
            textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            textPaint?.style = Paint.Style.FILL
            textPaint?.textSize = DimensionUtils.dpToPx(textSizeInDp).toFloat()
            textPaint?.color = resources.getColor(textColor)
            textPaint?.textAlign = Paint.Align.CENTER
            textPaint?.typeface = textTypeface
            val fontMetrics = textPaint!!.fontMetrics
            // Moves the baseline so the glyph box is centered vertically. Example: top -30 and
            // bottom 8 give (8 + 30) / 2 - 8 = 11, so the baseline sits 11px below the vertical
            // center.
            val textY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
            // An x of width / 2 pairs with Align.CENTER; height / 2 is integer division before
            // textY is added.
            canvas.drawText(text!!, (width / 2).toFloat(), (height / 2) + textY, textPaint!!)
        }
    }

    /**
     * Always invalidates, even when the text has not changed, unlike the size and color setters.
     */
    fun setText(text: String) {
        if (PatchProxy.proxy(arrayOf(text), this, changeQuickRedirect, false, 3472, arrayOf(String::class.java), Void.TYPE).isSupported) return
        this.text = text
        invalidateView()
    }

    fun setTextTypeface(typeface: Typeface) {
        if (PatchProxy.proxy(arrayOf(typeface), this, changeQuickRedirect, false, 3473, arrayOf(Typeface::class.java), Void.TYPE).isSupported) return
        this.textTypeface = typeface
        invalidateView()
    }

    fun setTextSizeInDp(textSizeInDp: Float) {
        if (PatchProxy.proxy(arrayOf(textSizeInDp), this, changeQuickRedirect, false, 3474, arrayOf(Float::class.javaPrimitiveType), Void.TYPE).isSupported) return
        if (this.textSizeInDp != textSizeInDp) {
            this.textSizeInDp = textSizeInDp
            invalidateView()
        }
    }

    fun setTextColor(textColor: Int) {
        if (PatchProxy.proxy(arrayOf(textColor), this, changeQuickRedirect, false, 3475, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) return
        if (this.textColor != textColor) {
            this.textColor = textColor
            invalidateView()
        }
    }

    /**
     * Only stores the value; animateProgress uses its own duration argument instead.
     */
    fun setProgressDuration(progressDuration: Int) {
        this.progressDuration = progressDuration
    }

    fun animateProgress(fromProgress: Float, toProgress: Float, duration: Long) {
        if (PatchProxy.proxy(arrayOf(fromProgress, toProgress, duration), this, changeQuickRedirect, false, 3476, arrayOf(Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Long::class.javaPrimitiveType), Void.TYPE).isSupported) return
        // Cancelling also fires the old animator's onAnimationEnd, so listeners get onProgressEnd
        // for it before the new animation starts.
        progressAnimator?.cancel()
        // ObjectAnimator sets progress through its setter on each frame, which also invalidates
        // the view.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", fromProgress, toProgress).apply {
            this.interpolator = this@NeonProgressView.interpolator
            this.duration = duration
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    if (PatchProxy.proxy(arrayOf(animator), this, changeQuickRedirect, false, 3483, arrayOf(ValueAnimator::class.java), Void.TYPE).isSupported) return
                    // getAnimatedValue looks up the value holder named "progress", which matches
                    // the name passed to ofFloat.
                    val value = animator.getAnimatedValue("progress") as Float
                    progressListener?.onProgressUpdate(this@NeonProgressView, value)
                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    if (PatchProxy.proxy(arrayOf(animator), this, changeQuickRedirect, false, 3484, arrayOf(Animator::class.java), Void.TYPE).isSupported) return
                    progressListener?.onProgressStart(this@NeonProgressView)
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (PatchProxy.proxy(arrayOf(animator), this, changeQuickRedirect, false, 3485, arrayOf(Animator::class.java), Void.TYPE).isSupported) return
                    progressListener?.onProgressEnd(this@NeonProgressView)
                }

                // No listener call here; the onAnimationEnd that follows a cancel still reports
                // onProgressEnd.
                override fun onAnimationCancel(animator: Animator) {
                    if (PatchProxy.proxy(arrayOf(animator), this, changeQuickRedirect, false, 3486, arrayOf(Animator::class.java), Void.TYPE).isSupported) return
                }

                override fun onAnimationRepeat(animator: Animator) {
                    if (PatchProxy.proxy(arrayOf(animator), this, changeQuickRedirect, false, 3487, arrayOf(Animator::class.java), Void.TYPE).isSupported) return
                }
            })
            start()
        }
    }

    fun setProgressCornerRadius(radius: Float) {
        if (PatchProxy.proxy(arrayOf(radius), this, changeQuickRedirect, false, 3478, arrayOf(Float::class.javaPrimitiveType), Void.TYPE).isSupported) return
        // The radius is given in dp and converted to px. It changes only the mask corners drawn in
        // drawMasks.
        cornerRadius = DimensionUtils.dpToPx(radius).toFloat()
        invalidateView()
    }

    private fun invalidateView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 3479, arrayOf(), Void.TYPE).isSupported) return
        invalidate()
    }

    fun setProgressViewUpdateListener(listener: ProgressListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 3480, arrayOf(ProgressListener::class.java), Void.TYPE).isSupported) return
        // Only one listener is kept, and a new call replaces it. Running animations read this
        // field on each callback, so they report to the new listener.
        this.progressListener = listener
    }

    companion object {
        /**
         * Shared by all instances; every PatchProxy.proxy call in the class passes it along with
         * that method's number.
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
