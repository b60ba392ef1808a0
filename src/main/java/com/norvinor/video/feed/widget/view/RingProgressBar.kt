/*
 * Draws a circular progress indicator in three layers. First comes an optional bitmap inside the
 * ring, then a full background ring in ringColor, then a progress arc or sector. The progress part
 * uses a two-color sweep gradient, starts at the top and runs clockwise. Attributes are read once
 * in init. onSizeChanged computes the ring and image rectangles from the view width and drops the
 * cached gradient, which onDraw rebuilds on its next pass. Setting progress clamps it to
 * maxProgress, rejects negatives, and calls postInvalidate, so it can be set from any thread.
 */
package com.norvinor.video.feed.widget.view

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
import com.norvinor.video.feed.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.DensityUtil

class RingProgressBar(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * patchRedirect is shared by every instance and passed to each PatchProxy call in this class.
     */
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(16047)
            AppMethodBeat.o(16047)
        }
    }

    private val ringPaint: Paint
    private val ringRect: RectF
    private val imagePaint: Paint
    private val imageSrcRect: Rect
    private val imageDestRect: Rect
    private val maxProgress: Float
    private val ringColor: Int
    /**
     * A var because init may overwrite it with the stroke width attribute.
     */
    private var ringWidth: Int
    private val progressColor: Int
    /**
     * 0 draws a round-capped stroked arc and 1 a filled sector. Any other value draws only the
     * image and background ring.
     */
    private val style: Int
    private var image: Bitmap? = null
    /**
     * Cached per size. Null means onDraw builds it again, centered on the current ring.
     */
    private var sweepGradient: SweepGradient? = null
    private var gradientMatrix: Matrix? = null
    /**
     * Measured in units of maxProgress, and drawn as a sweep of 360 * progress / maxProgress
     * degrees. For example, with max 100, a progress of 25 gives 90 degrees.
     */
    var progress: Float = 0.0f
        set(value) {
            AppMethodBeat.i(16040)
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 1078, arrayOf(Float::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(16040)
            } else {
                if (value >= 0.0F) {
                    // Values above max are clamped, so setting 150 with max 100 stores 100. NaN
                    // fails the check above and throws.
                    val clampedProgress = if (value <= this.maxProgress) value else this.maxProgress
                    if (clampedProgress <= this.maxProgress) {
                        field = clampedProgress
                        this.postInvalidate()
                    }

                    AppMethodBeat.o(16040)
                } else {
                    val message = "progress not less than 0"
                    AppMethodBeat.o(16040)
                    throw IllegalArgumentException(message)
                }
            }
        }

    /**
     * A null context fails at the non-null assertion with NullPointerException.
     */
    constructor(context: Context?) : this(context!!, null) {
        AppMethodBeat.i(16045)
        AppMethodBeat.o(16045)
    }

    init {
        AppMethodBeat.i(16043)
        this.ringPaint = Paint()
        this.ringRect = RectF()
        this.imagePaint = Paint()
        this.imageSrcRect = Rect()
        this.imageDestRect = Rect()
        this.ringPaint.isAntiAlias = true
        this.imagePaint.isAntiAlias = true
        this.imagePaint.isFilterBitmap = true
        this.imagePaint.isDither = true
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar)

        // Defaults: max 100, ring color 0, ring width 5dp, progress color blue, style 0.
        this.maxProgress = typedArray.getFloat(R.styleable.RingProgressBar_rMax, 100.0F)
        this.ringColor = typedArray.getColor(R.styleable.RingProgressBar_rRingColor, 0)
        this.ringWidth = typedArray.getDimensionPixelSize(R.styleable.RingProgressBar_rRingWidth, DensityUtil.dp2px(5.0F))
        this.progressColor = typedArray.getColor(R.styleable.RingProgressBar_rProgressColor, Color.BLUE)
        // The stroke width attribute, when present, overrides the ring width.
        this.ringWidth = typedArray.getDimensionPixelOffset(R.styleable.RingProgressBar_rRingStokeWidth, this.ringWidth)
        this.style = typedArray.getInt(R.styleable.RingProgressBar_style, 0)
        // Uses -1 as the default, and decodes only a positive id. The source rect covers the whole
        // bitmap, so it is scaled into imageDestRect.
        val imageId = typedArray.getResourceId(R.styleable.RingProgressBar_rImageSrc, -1)
        if (imageId > 0) {
            this.image = BitmapFactory.decodeResource(this.getResources(), imageId)
            this.imageSrcRect.set(0, 0, this.image?.width ?: 0, this.image?.height ?: 0)
        }
        // The typed array is recycled only after every attribute has been read.
        typedArray.recycle()
        AppMethodBeat.o(16043)
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context!!, attrs, 0) {
        AppMethodBeat.i(16046)
        AppMethodBeat.o(16046)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        AppMethodBeat.i(16041)
        if (PatchProxy.proxy(arrayOf(w, h, oldw, oldh), this, patchRedirect, false, 1079, arrayOf(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(16041)
        } else {
            super.onSizeChanged(w, h, oldw, oldh)
            // The stroke is centered on this rect, so an inset of half the ring width keeps it
            // inside the view. Both axes use the width, so the ring stays square even if the
            // height differs. For example, a width of 100 with a ring width of 10 gives 5,5 to
            // 94.5,94.5.
            this.ringRect.set(this.ringWidth.toFloat() / 2.0F, this.ringWidth.toFloat() / 2.0F, this.width.toFloat() - this.ringWidth.toFloat() / 2.0F - 0.5F, (this.width.toFloat()) - this.ringWidth.toFloat() / 2.0F - 0.5F)
            // The image fits inside the ring's inner edge. With the same numbers, that is 10,10 to
            // 90,90.
            this.imageDestRect.set(this.ringWidth, this.ringWidth, this.width - this.ringWidth, this.width - this.ringWidth)
            // The center may have moved, so the gradient is dropped and rebuilt on the next
            // onDraw.
            this.sweepGradient = null
            AppMethodBeat.o(16041)
        }
    }

    public override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(16042)
        if (PatchProxy.proxy(arrayOf(canvas), this, patchRedirect, false, 1080, arrayOf(Canvas::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16042)
        } else {
            super.onDraw(canvas)
            if (image != null) {
                // The image is drawn first, so the rings paint over its edges.
                canvas.drawBitmap(this.image!!, this.imageSrcRect, this.imageDestRect, this.imagePaint)
            }
            this.ringPaint.color = this.ringColor
            this.ringPaint.style = Paint.Style.STROKE
            this.ringPaint.setStrokeWidth(this.ringWidth.toFloat())
            // The shader is cleared so the background ring uses plain ringColor rather than the
            // gradient left on this paint by the previous frame.
            this.ringPaint.shader = null
            canvas.drawArc(this.ringRect, 0.0F, 360.0F, false, this.ringPaint)
            this.ringPaint.color = this.progressColor
            val centerX = this.ringRect.centerX()
            val centerY = this.ringRect.centerY()
            // The gradient is built once per size, centered on the ring.
            if (sweepGradient == null) {
                sweepGradient = SweepGradient(centerX, centerY, Color.parseColor("#37B1FF"), Color.parseColor("#26FF8E"))
                gradientMatrix = Matrix().apply {
                    // A SweepGradient starts at the 3 o'clock direction. Rotating it by -95
                    // degrees puts its seam 5 degrees counterclockwise of the top, just before the
                    // -90 degree start of the progress arcs.
                    this.setRotate(-95.0F, centerX, centerY)
                    sweepGradient!!.setLocalMatrix(this)
                }
            }

            // From here on the paint draws with the gradient.
            this.ringPaint.shader = sweepGradient
            // Style 0 draws a stroked arc with round caps, style 1 a filled sector.
            if (this.style != 0) {
                if (this.style == 1) {
                    this.ringPaint.style = Paint.Style.FILL
                    // Zero progress draws no sector, leaving only the background ring.
                    if (0.0F != progress) {
                        canvas.drawArc(this.ringRect, -90.0F, 360.0F * progress / this.maxProgress, true, this.ringPaint)
                    }
                }
            } else {
                // Stroke width and style are set again before the progress arc, and a round cap is
                // added for both of its ends.
                this.ringPaint.setStrokeWidth(this.ringWidth.toFloat())
                this.ringPaint.style = Paint.Style.STROKE
                this.ringPaint.strokeCap = Paint.Cap.ROUND
                // For example, a progress of 30 out of 120 sweeps 90 degrees, from the top to 3
                // o'clock.
                canvas.drawArc(this.ringRect, -90.0F, 360.0F * progress / this.maxProgress, false, this.ringPaint)
            }

            AppMethodBeat.o(16042)
        }
    }


}
