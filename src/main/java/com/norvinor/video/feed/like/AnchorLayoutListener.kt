package com.norvinor.video.feed.like

import android.view.View

/**
 * Waits for the like anchor's first real layout, then hands its position to the controller and
 * stops listening.
 */
class AnchorLayoutListener(
    private val anchor: View,
    private val controller: LikeAwardController
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (anchor.width == 0) {
            return
        }
        anchor.removeOnLayoutChangeListener(this)
        controller.placeAtView(anchor)
    }
}
