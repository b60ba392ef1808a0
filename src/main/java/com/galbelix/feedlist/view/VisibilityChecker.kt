/*
 * Decides whether enough of the first or last visible list item shows on screen. The visible part
 * is worked out from the item's y offset, divided by the item's height and compared with 0.3333.
 * Both methods return false when the list has no layout manager or no view is found at that
 * position. Both consult PatchProxy first.
 */
package com.galbelix.feedlist.view

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import kotlin.math.abs

internal object VisibilityChecker {
    // Hot-patch redirect hook checked by PatchProxy
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // True when the part of the first item below the list top (item height - |item y|) is at least
    // about a third of its height
    fun isFirstItemHalfVisible(commonRecyclerView: CommonRecyclerViewEx): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(commonRecyclerView), this, changeQuickRedirect, false, 4848, arrayOf<Class<*>?>(CommonRecyclerViewEx::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val firstVisibleItemPosition = commonRecyclerView.getFirstVisibleItemPosition()
        val layoutManager = commonRecyclerView.getLayoutManager()
        if (layoutManager == null) {
            return false
        }
        val firstView = layoutManager.findViewByPosition(firstVisibleItemPosition)
        if (firstView == null) {
            return false
        }
        val measuredHeight = firstView.getHeight().toFloat()
        val y = firstView.getY()
        val recyclerHeight = commonRecyclerView.getHeight().toFloat()
        val top = abs(y)
        val topVisibleHeight = measuredHeight - top
        // Example: with height 300 and y -150, top is 150 and visible is 150, so the share is 0.5
        // and the result is true. With y -250 the share is 50/300 ≈ 0.17, so the result is false.
        // A zero-height item gives NaN or negative infinity, which fails the comparison.
        val percent = topVisibleHeight / measuredHeight
        return (percent >= 0.3333f)
    }

    fun isLastItemHalfVisible(commonRecyclerView: CommonRecyclerViewEx): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(commonRecyclerView), this, changeQuickRedirect, false, 4849, arrayOf<Class<*>?>(CommonRecyclerViewEx::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val lastVisibleItemPosition: Int = commonRecyclerView.getLastVisibleItemPosition()
        val layoutManager = commonRecyclerView.getLayoutManager()
        if (layoutManager == null) {
            return false
        }
        val firstView = layoutManager.findViewByPosition(lastVisibleItemPosition)
        if (firstView == null) {
            return false
        }
        val measuredHeight = firstView.getHeight().toFloat()
        val y = firstView.getY()
        val recyclerHeight = commonRecyclerView.getHeight().toFloat()
        val bottom = abs(y)
        val bottomVisibleHeight = recyclerHeight - bottom
        // The bottom share is (list height - |item y|) / item height. For example, a list of 1000
        // with item y 800 and height 300 gives 200/300 ≈ 0.67, so true, while y 950 gives 50/300 ≈
        // 0.17, so false.
        val percent = bottomVisibleHeight / measuredHeight
        return (percent >= 0.3333f)
    }
}
