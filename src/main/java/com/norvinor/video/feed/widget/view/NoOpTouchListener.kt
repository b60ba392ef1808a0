/*
 * Returns true from onTouch for every event, so the view's own touch handling never runs;
 * CrazyLikeLayout attaches it to its ring progress bar.
 */
package com.norvinor.video.feed.widget.view

import android.view.MotionEvent
import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * Consumes every touch event.
 */
internal object NoOpTouchListener : View.OnTouchListener {
    init {
        AppMethodBeat.i(15930)
        AppMethodBeat.o(15930)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return true
    }
}
