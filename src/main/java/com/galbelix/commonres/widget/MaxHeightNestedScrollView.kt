/*
 * Caps a NestedScrollView's height at maxHeight pixels. onMeasure replaces the parent's height
 * spec with an AT_MOST spec of maxHeight, so the view takes its content height up to the cap and
 * scrolls beyond it.
 */
package com.galbelix.commonres.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonres.R

/**
 * 支持最大高度的NestedScrollView，默认最大高度为200px
 *
 */
class MaxHeightNestedScrollView : NestedScrollView {

    /**
     * Read by the PatchProxy.proxy call opening both methods; when it reports isSupported, that
     * method's body is skipped.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The one-argument constructor never reads attributes, so it keeps the 200 px default.
     */
    private var maxHeight = 200

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (PatchProxy.proxy(
                arrayOf(context, attrs),
                this,
                changeQuickRedirect,
                false,
                3608,
                arrayOf(Context::class.java, AttributeSet::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MaxHeightNestedScrollView
            )
            // Falls back to 200 px when the attribute is not set.
            maxHeight = typedArray?.getDimensionPixelSize(
                R.styleable.MaxHeightNestedScrollView_maxHeight, 200) ?: 200
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(
                arrayOf(widthMeasureSpec, heightMeasureSpec),
                this,
                changeQuickRedirect,
                false,
                3609,
                arrayOf(Int::class.java, Int::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The parent's spec is dropped, not combined: with maxHeight 200, content 350 px tall
        // measures 200 and scrolls, and content 120 px tall measures 120, even under an EXACTLY
        // spec.
        val newHeightMeasurementSpec =
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, newHeightMeasurementSpec)
    }
}
