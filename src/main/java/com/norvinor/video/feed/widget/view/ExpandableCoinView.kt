/*
 * Shows a coin count inside an expandable panel that opens when the count changes and collapses on
 * its own five seconds after the latest change. The setter, onAttachedToWindow and
 * onDetachedFromWindow all schedule or cancel the same hide runnable on this view's message queue.
 * Child views are looked up in onFinishInflate. Tapping the count posts an "open_task" event on
 * LiveEventBus.
 */
package com.norvinor.video.feed.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.R
import com.galbelix.commonres.view.ExpandableLayout

class ExpandableCoinView : ConstraintLayout {

    private var coinText: TextView? = null
    private var expandableLayout: ExpandableLayout? = null
    /**
     * One shared runnable instance, so removeCallbacks can cancel whichever collapse is pending,
     * whether the setter or a reattach queued it.
     */
    private val hideAction = Runnable { expandableLayout?.collapse() }

    var coin: Int = 0
        set(value) {
            // An equal value returns early, so repeated posts of the same count neither reopen the
            // panel nor extend the timer.
            if (field == value) return
            field = value
            coinText?.text = "$value"

            if (!expandableLayout?.isExpanded!!) {
                expandableLayout?.expand()
            }
            // Removing before posting restarts the countdown: changes at 0 s and at 3 s make the
            // panel collapse at 8 s, not at 5 s.
            removeCallbacks(hideAction)
            postDelayed(hideAction, 5_000)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        coinText = findViewById(R.id.tv_my_coin)
        coinText?.setOnClickListener(OpenTaskClickListener())

        expandableLayout = findViewById(R.id.expandable_layout)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A hide dropped at detach is queued again, so a layout left open still collapses.
        if (expandableLayout?.isExpanded == true) {
            removeCallbacks(hideAction)
            postDelayed(hideAction, 5_000)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(hideAction)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private class OpenTaskClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // The payload is an empty string; observers of "open_task" react to the event itself.
            LiveEventBus.get<String>("open_task").post("")
        }
    }
}
