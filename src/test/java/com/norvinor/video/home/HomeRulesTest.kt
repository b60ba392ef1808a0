/*
 * Robolectric tests of two home-screen parts: the bottom tab bar built from BottomTabConfig, and
 * FragmentSwitcher, which registers fragment classes under string tags and shows one of them at a
 * time in a container. PageA and PageB are empty fragments that only serve as two distinct classes
 * to register. The switcher test idles the main looper after each switch because fragment
 * transactions commit asynchronously there.
 */
package com.norvinor.video.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.norvinor.video.home.tabs.BottomTabConfig
import com.norvinor.video.home.widget.bottomlayout.BottomTabLayout
import com.norvinor.video.home.widget.bottomlayout.BottomTabView
import io.reactivex.functions.Action
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Top-level with a no-argument constructor, as the fragment framework needs for fragments it
 * creates from a class.
 */
class PageA : Fragment()
class PageB : Fragment()

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun tabNamesAndTheSelectedTabsLook() {
        // allTab maps to -1, outside the bar's indices 0 to 2.
        assertEquals(mapOf("allTab" to -1, "mainTab" to 0, "taskTab" to 1, "mineTab" to 2), BottomTabConfig.tabIndex)
        val bar = BottomTabLayout(activity)
        bar.setTabData(BottomTabConfig.buildTabs())
        // Before a tab is selected, the current title is the first tab's.
        assertEquals("首页", bar.currentTitle)
        bar.currentTab = 1
        // The bar's first child is the row holding the three BottomTabViews in order.
        val tabs = (0..2).map { (bar.getChildAt(0) as ViewGroup).getChildAt(it) as BottomTabView }
        // Only the selected tab shows its indicator bar.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), tabs.map { it.findViewById<View>(R.id.iv_indicator)!!.visibility })
        // Only the home tab may show the refresh spinner.
        bar.highlightTab(1)
        // Index 1 is not the home tab, so highlighting it keeps its title visible instead of
        // swapping it for the spinner.
        assertEquals(View.VISIBLE, tabs[1].titleView.visibility)
    }

    @Test
    fun switcherShowsOneTabAndRefusesATagTwice() {
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val switcher = FragmentSwitcher(activity.supportFragmentManager)
        var shown = 0
        // register returns true for a new tag; the Action runs when that fragment is shown, which
        // the counter checks after the first show.
        assertTrue(switcher.register("0", PageA::class.java, container.id, null, Action { shown++ }))
        // A tag already registered is refused even with a different class, and a null class is
        // refused as well.
        assertFalse(switcher.register("0", PageB::class.java, container.id, null, null))
        assertTrue(switcher.register("1", PageB::class.java, container.id, null, null))
        assertFalse(switcher.register("2", null, container.id, null, null))

        // showFragment returns true for a registered tag and false for an unknown one, as "9"
        // shows below.
        assertTrue(switcher.showFragment("0", false))
        idle()
        assertTrue(switcher.visibleFragment is PageA)
        assertEquals(1, shown)
        // Made ahead: added hidden and held at STARTED.
        switcher.attachFragment("1")
        idle()
        val b = activity.supportFragmentManager.findFragmentByTag("1")!!
        assertTrue(b.isHidden && b.lifecycle.currentState == Lifecycle.State.STARTED)

        assertTrue(switcher.showFragment("1", false))
        idle()
        assertSame(b, switcher.visibleFragment)
        val a = activity.supportFragmentManager.findFragmentByTag("0")!!
        // The fragment shown before is hidden but kept at STARTED, not removed.
        assertTrue(a.isHidden && a.lifecycle.currentState == Lifecycle.State.STARTED)
        assertFalse(switcher.showFragment("9", false))
    }
}
