/*
 * A circular progress view that draws an optional centre bitmap, then a full background ring, then
 * a gradient arc starting at the top whose sweep is progress divided by maxProgress times 360
 * degrees. The arc is drawn either as a round-capped stroke or as a filled pie slice. The init
 * block reads the limits, colours, widths, style and image from styled attributes, onSizeChanged
 * derives both rectangles, and setProgress clamps the value and requests a redraw. Both rectangles
 * are built from the width alone, so the drawing is a square sized by the view's width.
 */
package com.galbelix.commonres.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.galbelix.commonres.Res
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class RingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * 画外圆
     */
    private val ringPaint = Paint()

    /**
     * 外圆矩形
     */
    private val ringBounds = RectF()

    /**
     * 画中间bitmap
     */
    private val bitmapPaint = Paint()

    /**
     * bitmap原矩形
     */
    private val bitmapSrcRect = Rect()

    /**
     * bitmap目标矩形
     */
    private val bitmapDstRect = Rect()

    /**
     * 进度最大值
     */
    private var maxProgress = 0f

    /**
     * 外圆颜色
     */
    private var ringColor = 0

    /**
     * 外圆宽度
     */
    private var ringWidth = 0

    /**
     * 进度圆颜色
     */
    private var progressColor = 0
    /**
     * Holds STROKE or FILL from the companion object; any other value draws only the background
     * ring.
     */
    private var style = 0

    //私有属性 当前进度
    private var progress = 0f

    /**
     * 中间图片
     */
    private var image: Bitmap? = null

    /**
     * The gradient and its matrix are created on the first draw, using the centre at that moment,
     * and are then reused.
     */
    private var sweepGradient: SweepGradient? = null
    private var gradientMatrix: Matrix? = null

    fun getProgress(): Float {
        return progress
    }

    /**
     * Negative values throw IllegalArgumentException, and values above maxProgress are clamped:
     * 150 with a max of 100 stores 100. postInvalidate lets this be called off the UI thread.
     */
    fun setProgress(progress: Float) {
        require(progress >= 0) { "progress not less than 0" }
        var p = progress
        if (progress > maxProgress) {
            p = maxProgress
        }
        if (p <= maxProgress) {
            this.progress = p
            postInvalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each side is inset by half the stroke so the stroke stays inside the view: a width of
        // 200 with ringWidth 10 gives 5 to 194.5.
        ringBounds[ringWidth / 2f, ringWidth / 2f, width - ringWidth / 2f - 0.5f] =
            width - ringWidth / 2f - 0.5f
        // The bitmap fills the square inside the ring, so with the same numbers it spans 10 to
        // 190.
        bitmapDstRect[ringWidth, ringWidth, width - ringWidth] = width - ringWidth
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        image?.let {
            canvas.drawBitmap(it, bitmapSrcRect, bitmapDstRect, bitmapPaint)
        }

        /**
         * 画外圆
         */
        //设置画笔颜色
        ringPaint.color = ringColor
        //设置空心或实心
        ringPaint.style = Paint.Style.STROKE
        //设置线宽
        ringPaint.strokeWidth = ringWidth.toFloat()
        // The shader left on the paint by the previous draw is cleared so that the background ring
        // shows plain ringColor.
        ringPaint.shader = null
        //根据外圆矩形画外圆
        canvas.drawArc(ringBounds, 0f, 360f, false, ringPaint)

        // Once the shader below is set, it supplies the arc's colours.
        ringPaint.color = progressColor
        val cx: Float = width / 2f
        val cy: Float = height / 2f

        if (sweepGradient == null) {
            sweepGradient = SweepGradient(
                cx,
                cy,
                Color.parseColor("#37B1FF"),
                Color.parseColor("#26FF8E")
            )
            gradientMatrix = Matrix()
            // The sweep gradient starts at 3 o'clock. Rotating it by -95 degrees puts its seam 5
            // degrees before the arc's -90 start, so the first colour begins at the top.
            gradientMatrix!!.setRotate(-95f, cx, cy)
            sweepGradient!!.setLocalMatrix(gradientMatrix)
        }
        ringPaint.shader = sweepGradient
        when (style) {
            // With progress 25 and a max of 100, the sweep is 90 degrees clockwise from 12
            // o'clock.
            STROKE -> {
                ringPaint.strokeWidth = ringWidth.toFloat()
                //空心
                ringPaint.style = Paint.Style.STROKE
                ringPaint.strokeCap = Paint.Cap.ROUND
                //根据外圆矩形、进度画进度
                canvas.drawArc(
                    ringBounds,
                    -90f,
                    360 * progress / maxProgress,
                    false,
                    ringPaint
                )
            }
            FILL -> {
                //实心
                ringPaint.style = Paint.Style.FILL
                // A pie with zero sweep is skipped, so nothing is drawn at zero progress in fill
                // mode.
                if (progress != 0f) {
                    //根据外圆矩形、进度画进度
                    canvas.drawArc(
                        ringBounds,
                        -90f,
                        360 * progress / maxProgress,
                        true,
                        ringPaint
                    )
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * 空心
         */
        const val STROKE = 0

        /**
         * 实心
         */
        const val FILL = 1
    }

    init {
        ringPaint.isAntiAlias = true
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        bitmapPaint.isDither = true

        //获取自定义属性个方式
        val array =
            context.obtainStyledAttributes(attrs, Res.Styleable.RingProgressBar)
        // Defaults to 100 when the attribute is absent.
        maxProgress = array.getFloat(Res.Styleable.RingProgressBar_rMax, 100f)
        ringColor = array.getColor(Res.Styleable.RingProgressBar_rRingColor, 0)
        ringWidth = array.getDimensionPixelSize(
            Res.Styleable.RingProgressBar_rRingWidth,
            DimensionUtils.dp2px(5f)
        )
        progressColor = array.getColor(
            Res.Styleable.RingProgressBar_rProgressColor,
            -0xffff01
        )

        // rRingStokeWidth overrides rRingWidth when set, and otherwise keeps the value read just
        // above, whose own default is 5dp.
        ringWidth =
            array.getDimensionPixelOffset(
                Res.Styleable.RingProgressBar_rRingStokeWidth,
                ringWidth
            )
        style =
            array.getInt(Res.Styleable.RingProgressBar_style, STROKE)
        val imgSrc =
            array.getResourceId(Res.Styleable.RingProgressBar_rImageSrc, -1)
        // The -1 fallback means no image is loaded. The source rect covers the whole decoded
        // bitmap, and it stays empty if decoding yields null.
        if (imgSrc > 0) {
            image = BitmapFactory.decodeResource(resources, imgSrc)
            bitmapSrcRect[0, 0, image?.width ?: 0] = image?.height ?: 0
        }
        // Recycled only after every attribute has been read.
        array.recycle()
    }
}
