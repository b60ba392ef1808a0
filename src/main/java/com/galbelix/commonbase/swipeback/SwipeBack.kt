package com.galbelix.commonbase.swipeback

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Makes an activity's page swipeable back.
 */
object SwipeBack {

    /**
     * Wraps the page's content ([content], or the window's own content when null) in a
     * [SliderPanel].
     */
    fun attach(activity: Activity, content: View?, sliderListener: SliderPanel.SliderListener?): SwipeBackHelper {
        val decor = activity.window.decorView as ViewGroup
        val page = content ?: decor.getChildAt(0)
        val parent = page.parent as ViewGroup
        val index = parent.indexOfChild(page)
        val params = page.layoutParams
        parent.removeView(page)
        // The panel takes the page's params below; the page just fills the panel (no second margin).
        if (content != null) page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val panel = SliderPanel(activity, page, sliderListener)
        panel.swipeEnabled = false
        if (content == null) parent.addView(panel, index) else parent.addView(panel, index, params)
        return SwipeBackHelper(panel)
    }
}
