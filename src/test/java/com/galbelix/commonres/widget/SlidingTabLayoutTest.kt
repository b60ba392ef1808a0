/*
 * Checks that SlidingTabLayout builds one tab per pager page, switches pages on a tab tap and
 * recolours the tabs. It also checks that an adapter implementing IconProvider gets image tabs.
 * tabsFor puts the tabs and a CommonViewPager in one vertical layout, sets the colours, links the
 * pager, and idles the main looper so the tabs exist before the tests read them.
 */
package com.galbelix.commonres.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SlidingTabLayoutTest {

    /**
     * A minimal adapter: each page is a bare View added to the container, and the page object is
     * that view, which isViewFromObject checks by identity.
     */
    private open class Pages(private val titles: List<String>) : PagerAdapter() {
        override fun getCount() = titles.size
        override fun getPageTitle(position: Int) = titles[position]
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            View(container.context).also { container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    /**
     * Adding IconProvider to the adapter is what makes the layout build ImageButton tabs instead
     * of text tabs.
     */
    private class IconPages : Pages(listOf("a", "b")), SlidingTabLayout.IconProvider {
        override fun getIconResId(i: Int) = android.R.drawable.star_on
    }

    private fun tabsFor(adapter: PagerAdapter): Pair<SlidingTabLayout, CommonViewPager> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = CommonViewPager(activity).apply { id = View.generateViewId(); this.adapter = adapter }
        val tabs = SlidingTabLayout(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, LinearLayout.LayoutParams(-1, 120))
            addView(pager, LinearLayout.LayoutParams(-1, 600))
        })
        tabs.setTextColor(Color.GRAY)
        tabs.setSelectedTabTextColor(Color.WHITE)
        // The pager already has its adapter here, and the tab colours are set before the link so
        // the tabs built from the titles can use them.
        tabs.setViewPager(pager)
        shadowOf(Looper.getMainLooper()).idle()
        return tabs to pager
    }

    @Test
    fun showsPageTitlesAndSwitchesOnTabClick() {
        val (tabs, pager) = tabsFor(Pages(listOf("推荐", "关注")))
        val titles = (0 until tabs.tabsContainer.childCount).map { (tabs.tabsContainer.getChildAt(it) as TextView).text }
        assertEquals(listOf("推荐", "关注"), titles)

        // Tapping the second tab must move the pager to page 1, after which only that tab shows
        // the selected colour.
        tabs.tabsContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, pager.currentItem)
        assertEquals(Color.WHITE, (tabs.tabsContainer.getChildAt(1) as TextView).currentTextColor)
        assertEquals(Color.GRAY, (tabs.tabsContainer.getChildAt(0) as TextView).currentTextColor)
    }

    @Test
    fun iconAdapterGetsImageTabsThatStyleAndDraw() {
        val (tabs, _) = tabsFor(IconPages())
        assertTrue(tabs.tabsContainer.getChildAt(0) is ImageButton)
        // There is no assertion here. Drawing with icon tabs must simply finish without throwing.
        tabs.draw(Canvas(Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888)))
    }
}
