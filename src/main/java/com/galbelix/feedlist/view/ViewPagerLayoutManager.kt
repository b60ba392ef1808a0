package com.galbelix.feedlist.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * A vertical list that shows one page per screen and snaps to whole pages, telling an
 * OnViewPagerListener which page is shown and which left.
 */
class ViewPagerLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var recyclerView: RecyclerView? = null
    // The last scroll direction: positive when moving on to later pages
    private var drift = 0
    // Set when the items are all replaced while a page shows (a refresh): the page laid out next is
    // the one the list settles on, not a first page.
    private var replaced = false

    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (childCount == 1) {
                if (replaced) listener?.onPageSelected(getPosition(view), getPosition(view) == itemCount - 1)
                else listener?.onInitComplete()
                replaced = false
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            listener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener?) {
        this.listener = listener
    }

    /** Snaps the list to pages and reports them; done when the list takes this layout manager. */
    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView == null || recyclerView === this.recyclerView) {
            return
        }
        detachFromRecyclerView(this.recyclerView)
        this.recyclerView = recyclerView
        snapHelper.attachToRecyclerView(recyclerView)
        // A changed page is bound again in its own view; a new view would detach the old one as if
        // the page had left.
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
    }

    fun detachFromRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView == null || recyclerView !== this.recyclerView) {
            return
        }
        snapHelper.attachToRecyclerView(null)
        recyclerView.removeOnChildAttachStateChangeListener(childAttachListener)
        this.recyclerView = null
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        attachToRecyclerView(view)
    }

    override fun onItemsChanged(recyclerView: RecyclerView) {
        replaced = childCount > 0
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val snapView = snapHelper.findSnapView(this) ?: return
            val position = getPosition(snapView)
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }
}
