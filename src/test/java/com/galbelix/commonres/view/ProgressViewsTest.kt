/*
 * Draws two progress widgets in Robolectric's native graphics mode and checks their colours. The
 * drawn helper lays a view out at 200 by 20 px and renders it into a bitmap so that single pixels
 * can be read. The second test instead checks which text colour ProgressTextView picks as its
 * progress moves through its bands.
 */
package com.galbelix.commonres.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.galbelix.commonres.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgressViewsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh activity to build
     * views with.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Measure and layout must come before draw. Without them the view has no size and nothing is
     * drawn.
     */
    private fun drawn(view: View): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 20)
        return Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun neonBarFillsUpToItsProgress() {
        // No neon_line_interval: the bar is drawn without stripes.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.neon_start_color, "#FF0000")
            .addAttribute(R.attr.neon_end_color, "#FF0000")
            .addAttribute(R.attr.neon_bg_color, "#0000FF")
            .build()
        val neon = NeonProgressView(activity, attrs)
        // The bar is 200 px wide, so x = 50 lies inside the filled part and x = 150 lies past it,
        // on the background.
        neon.progress = 50f

        val bitmap = drawn(neon)
        // Start and end colours are both red, so any point of the fill's gradient reads as pure
        // red.
        assertEquals(Color.RED, bitmap.getPixel(50, 10))
        assertEquals(Color.BLUE, bitmap.getPixel(150, 10))
    }

    @Test
    fun progressTextColourFollowsTheBand() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.beginTextColor, "#000000")
            .addAttribute(R.attr.progressTextColor, "#FF0000")
            .addAttribute(R.attr.endTextColor, "#00FF00")
            .build()
        val button = ProgressTextView(activity, attrs)
        // Before any progress is set, the text shows the begin colour.
        assertEquals(Color.BLACK, button.textView.currentTextColor)

        button.setProgress(40)
        assertEquals(40, button.progressBar.progress)
        assertEquals(Color.RED, button.textView.currentTextColor)

        // The Float overload takes a fraction: 1f becomes 100 on the bar, and that reaches the end
        // colour.
        button.setProgress(1f)
        assertEquals(100, button.progressBar.progress)
        assertEquals(Color.GREEN, button.textView.currentTextColor)
    }
}
