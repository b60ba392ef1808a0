package com.galbelix.commonbase.swipeback

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/**
 * Holds a page's content and lets the user drag it to the right from the left edge. Released
 * past a third of the width (or flung right), the content slides out and the page is swiped
 * back; otherwise it settles back.
 */
class SliderPanel(context: Context, private val content: View, private val sliderListener: SliderListener?) :
    FrameLayout(context) {

    /**
     * Follows the slide: its offset (0 to 1), the drag state, and its end.
     */
    interface SliderListener {
        fun onSlide(slideOffset: Float)
        fun onSlideState(state: Int)

        /** A view that slides with the content, if any. */
        val slideView: View?
        fun onSlideEnd()
    }

    var swipeEnabled = true
    private val swipeBackListeners = ArrayList<SwipeBackListener>()
    private val dragHelper: ViewDragHelper

    init {
        addView(content)
        dragHelper = ViewDragHelper.create(this, 1f, DragCallback())
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT)
    }

    fun addSwipeBackListener(listener: SwipeBackListener) {
        swipeBackListeners.add(listener)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnabled) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
            child === content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
            dragHelper.captureChildView(content, pointerId)
        }

        override fun getViewHorizontalDragRange(child: View): Int = width

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = left.coerceIn(0, width)

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            val offset = if (width == 0) 0f else left.toFloat() / width
            sliderListener?.slideView?.translationX = left.toFloat()
            sliderListener?.onSlide(offset)
            if (left >= width) {
                sliderListener?.onSlideEnd()
                for (listener in swipeBackListeners) listener.onSwipeBack()
            }
        }

        override fun onViewDragStateChanged(state: Int) {
            sliderListener?.onSlideState(state)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val swipedAway = xvel > 0 || releasedChild.left > width / 3
            dragHelper.settleCapturedViewAt(if (swipedAway) width else 0, 0)
            postInvalidateOnAnimation()
        }
    }
}
