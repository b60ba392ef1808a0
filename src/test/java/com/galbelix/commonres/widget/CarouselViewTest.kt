/*
 * Checks that CarouselView switches between its texts on a timer and, without looping, stops on
 * the last one. The main looper is driven by hand: idle runs pending work, and nextTick moves the
 * paused clock forward so that a switch fires and finishes.
 */
package com.galbelix.commonres.widget

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CarouselViewTest {

    private fun carousel(loop: Boolean): CarouselView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val carousel = CarouselView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(carousel, FrameLayout.LayoutParams(-1, 60)) })
        // The loop flag decides whether the carousel wraps from the last text back to the first.
        carousel.setData(listOf("一等奖", "二等奖"), loop)
        carousel.startLooping()
        return carousel
    }

    /** The text on show: the one child left at the top once a switch has finished. */
    private fun shown(carousel: CarouselView): String {
        shadowOf(Looper.getMainLooper()).idle()
        // The carousel holds more than one TextView child. The shown one is the only visible child
        // with no vertical offset, and single fails if none or several match.
        return (0 until carousel.childCount).map { carousel.getChildAt(it) as TextView }
            .single { it.translationY == 0f && it.visibility == android.view.View.VISIBLE }.text.toString()
    }

    /**
     * Each call moves the main looper clock forward by 5600 ms, which these tests rely on to
     * produce exactly one switch.
     */
    private fun nextTick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600))

    @Test
    fun cyclesThroughItsItems() {
        val carousel = carousel(loop = true)
        assertEquals("一等奖", shown(carousel))
        nextTick()
        assertEquals("二等奖", shown(carousel))
        nextTick()
        assertEquals("一等奖", shown(carousel))
    }

    @Test
    fun withoutLoopStaysOnTheLastItem() {
        val carousel = carousel(loop = false)
        // With looping on, two ticks would wrap back to the first text. Without it the second text
        // stays.
        nextTick()
        nextTick()
        assertEquals("二等奖", shown(carousel))
    }
}
