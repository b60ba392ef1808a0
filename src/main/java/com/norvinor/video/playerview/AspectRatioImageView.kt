/*
 * Sizes an image view to a set width-to-height ratio during measurement. The ratio and one of four
 * resize modes come from XML attributes when the view is built, or later from the two setters,
 * each of which requests a new layout so onMeasure applies the value. onMeasure lets the base
 * class measure first, then corrects one side from that result and measures again with both sides
 * exact. A ratio of zero or less leaves the base measurement untouched.
 */
package com.norvinor.video.playerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.player.R

/**
 * Imageview that maintains a specified width:height aspect ratio.
 *
 * 适用于播放器封面加载
 *
 * 这个View是用来显示一张图片的
 *
 * 测量时按宽高比与ResizeMode重新计算ImageView的大小
 */
class AspectRatioImageView : AppCompatImageView {

    /**
     * 自定义ImageView
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // 初始化的时候读取xml
        readAttributes(attrs)
    }

    /**
     * Holds one of the RESIZE_MODE constants. readAttributes sets it to RESIZE_MODE_FIXED_HEIGHT
     * when the attribute is absent. A value that matches no constant changes neither side in
     * onMeasure.
     */
    private var resizeMode = 0

    /**
     * Desired width divided by height. The XML default of 0 turns the resizing off.
     */
    private var aspectRatio = 0f

    /**
     * 设置ResizeMode，决定ImageView与Image大小
     */
    fun setResizeMode(resizeMode: Int) {
        // When PatchProxy.proxy reports the call as supported, the method returns at once and none
        // of its own code runs. Every method in these files starts with this check.
        if (PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(resizeMode)), this, changeQuickRedirect, false, 1414, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }

        // ResizeMode改变了，就需要重新做一次测量与布局
        this.resizeMode = resizeMode
        requestLayout()
    }

    /**
     * 设置宽高比
     *
     * 宽高比改变了，就需要重新做一次测量与布局
     */
    fun setAspectRatio(widthHeightRatio: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(java.lang.Float.valueOf(widthHeightRatio)), this, changeQuickRedirect, false, 1413, arrayOf<Class<*>?>(Float::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }

        // 设置ImageView的宽高比
        // 宽高比改变了，就需要重新做一次测量与布局
        aspectRatio = widthHeightRatio
        requestLayout()
    }

    /**
     * 读取XML定义
     */
    private fun readAttributes(attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(attrs), this, changeQuickRedirect, false, 1412, arrayOf<Class<*>?>(AttributeSet::class.java), Void.TYPE).isSupported) {
            return
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView)
        try {
            resizeMode = typedArray.getInt(R.styleable.AspectRatioImageView_ari_resize_mode, RESIZE_MODE_FIXED_HEIGHT)
            aspectRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_ari_ratio, 0f)
        } finally {
            // The typed array must be recycled once it has been read, and the finally block does
            // this even if a read throws.
            typedArray.recycle()
        }
    }

    /**
     * 按宽高比重新测量
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)), this, changeQuickRedirect, false, 1411, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }

        // This first pass gives the size the parent allows. The ratio logic below only rescales
        // that result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 如果宽高比小于等于0，则不做特殊处理
        if (aspectRatio <= 0) {
            return
        }

        var width = measuredWidth
        var height = measuredHeight


        // 自定义宽度计算, 设定图片大小（作为图片所在的View的大小）
        // 根据宽高比计算当前ImageView大小
        val viewAspectRatio = width.toFloat() / height
        // The value is positive when the wanted ratio is wider than the measured box and negative
        // when it is narrower. Example: a measured size of 1000x1000 with aspectRatio 2 gives
        // viewAspectRatio 1 and a deformation of 1.
        val aspectDeformation: Float = aspectRatio / viewAspectRatio - 1

        // 根据自己的ResizeMode，去重新计算
        when (resizeMode) {
            // FIT shrinks one side. In the 1000x1000, ratio 2 case the height drops to 500. With
            // ratio 0.5 the deformation is -0.5 and the width drops to 500.
            RESIZE_MODE_FIT -> {
                if (aspectDeformation > 0) {
                    height = (width / aspectRatio).toInt()
                } else {
                    width = (height * aspectRatio).toInt()
                }
            }
            // Neither fixed mode checks the deformation. For 1000x1000 with ratio 2, FIXED_WIDTH
            // gives 1000x500 and FIXED_HEIGHT gives 2000x1000.
            RESIZE_MODE_FIXED_WIDTH -> height = (width / aspectRatio).toInt()
            RESIZE_MODE_FIXED_HEIGHT -> width = (height * aspectRatio).toInt()
            // FILL grows one side instead. The same 1000x1000, ratio 2 case gives a width of 2000,
            // and ratio 0.5 gives a height of 2000.
            RESIZE_MODE_FILL -> if (aspectDeformation > 0) {
                width = (height * aspectRatio).toInt()
            } else {
                height = (width / aspectRatio).toInt()
            }
        }

        // 重新测量，进行绘制
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }

    /**
     * The mode values are 0, 1, 2 and 4. A value of 3 is not a mode and passes through onMeasure's
     * when unchanged.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Either the width or the height is decreased to obtain the desired aspect ratio.
         */
        const val RESIZE_MODE_FIT = 0
        /**
         * The width is kept and the height is computed from the aspect ratio.
         */
        const val RESIZE_MODE_FIXED_WIDTH = 1
        /**
         * The height is kept and the width is computed from the aspect ratio.
         */
        const val RESIZE_MODE_FIXED_HEIGHT = 2
        /**
         * Either the width or the height is increased to obtain the desired aspect ratio.
         */
        const val RESIZE_MODE_FILL = 4
    }
}
