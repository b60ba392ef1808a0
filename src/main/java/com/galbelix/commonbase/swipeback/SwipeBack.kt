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
        (page.parent as ViewGroup).removeView(page)
        val panel = SliderPanel(activity, page, sliderListener)
        panel.swipeEnabled = false
        decor.addView(panel, 0)
        return SwipeBackHelper(panel)
    }
}
