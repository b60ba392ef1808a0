/*
 * Draws a "like" badge with a number over an anchor view, animating its scale and emitting
 * particles from the anchor. showNumber picks one of four badge bitmaps from the count and splits
 * the count into digits. It then either redraws or, when the badge bitmap changes, starts a scale
 * animation that drives repeated invalidation. dispatchDraw paints the children first and then,
 * from the shared fields, draws the badge above the anchor's window position with the digit
 * bitmaps to its left. setAnchorView should be called before showNumber, since particles and
 * placement depend on the anchor.
 */
package com.galbelix.commonres.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.galbelix.commonres.widget.leonids.ParticleSystem
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class CrazyLikeLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val digitBitmaps = ArrayList<Bitmap>(10)
    private val likeBitmaps = ArrayList<Bitmap>(4)
    private var bitmapIndex = -1
    private var baseBitmap: Bitmap? = null
    private var digits: IntArray? = null
    private lateinit var paint: Paint
    private lateinit var srcRect: Rect
    private lateinit var dstRect: Rect
    private val anchorLocation = IntArray(2)
    private var anchorView: View? = null

    private var measuredWidth = 0
    private var measuredHeight = 0

    init {
        // The non-null assertion throws if the layout is built with a null context, even though
        // the constructor accepts one.
        init(context!!, attrs)
    }

    private var scale = 0.0f

    /**
     * All digit and badge bitmaps are decoded once per instance here; digitBitmaps is indexed
     * directly by digit value in dispatchDraw, so its order must follow the digit values.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        srcRect = Rect()
        dstRect = Rect()
        paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }

        LikeResources.digitResIds().forEach {
            digitBitmaps.add(BitmapFactory.decodeResource(resources, it))
        }

        LikeResources.likeResIds().forEach {
            likeBitmaps.add(BitmapFactory.decodeResource(resources, it))
        }
    }

    fun setAnchorView(anchorView: View) {
        this.anchorView = anchorView
        anchorView.getLocationInWindow(anchorLocation)
    }

    /**
     * A count of zero or less clears the badge and resets bitmapIndex, so the next positive count
     * always animates in.
     */
    fun showNumber(number: Int) {
        if (number <= 0) {
            baseBitmap = null
            digits = null
            bitmapIndex = -1
            postInvalidate()
            return
        }

        emitParticles(number)

        // The count picks a badge bitmap in blocks of 13, cycling through four; e.g. 27 gives 27 /
        // 13 = 2, then 2 % 4 = 2, and 60 gives 4 % 4 = 0.
        val index = number / 13 % 4 //0-3
        baseBitmap = likeBitmaps[index]

        // Digits are stored least significant first
        digits = IntArray(number.toString().length)
        var tmp = number
        var i = 0
        while (tmp > 0) {
            digits!![i] = tmp % 10
            tmp /= 10
            i++
        }

        // The scale animation only replays when the badge bitmap changes; otherwise the new digits
        // are drawn at the current scale.
        if (bitmapIndex == index) {
            postInvalidate()

        } else {
            bitmapIndex = index
            startAnimation()
        }
    }

    private fun startAnimation() {
        // The scale rises past full size to 1.2 and settles at 1.0 over 300 ms; scale starts at 0,
        // so nothing shows until the first animation has run.
        val animator = ValueAnimator.ofFloat(0.0f, 1.2f, 1.0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 300
        animator.addUpdateListener {
            scale = it.animatedValue as Float
            postInvalidate()
        }
        animator.start()

    }

    private fun emitParticles(number: Int) {
        anchorView ?: return
        // The emit count is capped at 12, the same count passed to the ParticleSystem constructor.
        val num = if(number > 12) 12 else number
        ParticleSystem(this@CrazyLikeLayout, 12, LikeResources.particleResId(), 500L).apply {
            b(0.5f, 0.7f)
            a(180.0F, 270F)
            setSpeedModuleAndAngleRange(0.5f, 1f, 0, 360)
            setFadeOut(500, AccelerateInterpolator())
            setAcceleration(0.00005f, 90)
            a(anchorView, num)
        }
    }


    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredHeight = getMeasuredHeight()
        measuredWidth = getMeasuredWidth()
    }

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val ref = baseBitmap
        val digits = digits
        if (ref == null || digits == null || digits.isEmpty()) {
            return
        }

        srcRect.apply {
            left = 0
            top = 0
            right = ref.width
            bottom = ref.height
        }

        // The anchor position is read again while it is still (0,0), which covers a setAnchorView
        // call made before the anchor had a window position.
        if (anchorLocation[0] == 0 && anchorLocation[1] == 0) {
            anchorView?.getLocationInWindow(anchorLocation)
        }

        val anchorLeft = anchorLocation[0]
        val anchorTop = anchorLocation[1]
        val anchoViewHalfWidth = anchorView?.width ?: 0

        dstRect.apply {
            // This centers the scaled badge on the anchor's width and then shifts it 9 dp right;
            // the bottom edge sits 2 dp above the anchor's top.
            left = (anchorLeft + (anchoViewHalfWidth - (scale * ref.width).toInt()) / 2) + DimensionUtils.dpToPx(9f)
            top = anchorTop - (scale * ref.height).toInt() - DimensionUtils.dpToPx(2f)
            right = left + (scale * ref.width).toInt()
            bottom = top + (scale * ref.height).toInt()
        }

        canvas.drawBitmap(ref, srcRect, dstRect, paint)

        // Digits are drawn leftwards from the badge, lowest digit first
        val left = dstRect.left
        var padding = 0

        // Since digits run least significant first and each one is placed further left, the number
        // reads correctly. For example, 305 is stored as [5, 0, 3]: 5 goes beside the badge, then
        // 0, and 3 is leftmost.
        digits.forEach { digit ->
            if (digit >= 0 && digit < digitBitmaps.size) {
                val bitmap = digitBitmaps[digit]

                srcRect.apply {
                    this.left = 0
                    top = 0
                    right = bitmap.width
                    bottom = bitmap.height
                }

                dstRect.left = left - (scale * bitmap.width).toInt() - padding
                // Each digit rises a third of the badge height above the badge's baseline, so it
                // overlaps the badge's lower part.
                dstRect.top = anchorTop - (scale * (ref.height/3 + bitmap.height)).toInt() - DimensionUtils.dpToPx(2f)
                dstRect.right = dstRect.left + (scale * bitmap.width).toInt()
                dstRect.bottom = dstRect.top + (scale * bitmap.height).toInt()
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
                padding += (scale * bitmap.width).toInt()
            }
        }
    }

}
