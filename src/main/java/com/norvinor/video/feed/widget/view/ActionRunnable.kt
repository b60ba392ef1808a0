/*
 * Wraps a Kotlin lambda as a Runnable, running it between enter and exit trace markers.
 */
package com.norvinor.video.feed.widget.view

import com.tencent.matrix.trace.core.AppMethodBeat

class ActionRunnable internal constructor(private val action: () -> Unit) : Runnable {
    override fun run() {
        AppMethodBeat.i(15942)
        action()
        AppMethodBeat.o(15942)
    }
}
