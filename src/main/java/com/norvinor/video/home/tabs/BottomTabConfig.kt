/*
 * Holds fixed tables for three bottom tabs and turns them into TabItemData through TabItemBuilder.
 * The arrays are read in parallel by tab position, so each must be at least as long as tabTitles.
 * A separate map turns tab names into indexes, with "allTab" mapped to -1 and the three tabs to
 * 0–2.
 */
package com.norvinor.video.home.tabs

import androidx.fragment.app.Fragment
import com.norvinor.video.home.R
import com.norvinor.video.home.widget.bottomlayout.BottomTabLayout
import com.norvinor.video.home.widget.bottomlayout.TabItemBuilder
import com.norvinor.video.home.widget.bottomlayout.TabItemData
import com.xiaomi.bn.utils.coreutils.DimensionUtils

object BottomTabConfig {
    private val tabIndexByName: Map<String, Int> = HashMap<String, Int>().apply {
        put("allTab", -1)
        put("mainTab", 0)
        put("taskTab", 1)
        put("mineTab", 2)
    }

    /**
     * Publishes the same map instance, typed as a read-only Map.
     */
    val tabIndex = tabIndexByName

    /**
     * Starts empty, and nothing in this object adds to it.
     */
    private val fragmentClasses: MutableMap<Int, Class<out Fragment>> = HashMap()

    private val tabTitles = arrayOf("首页", "任务", "我的")
    /**
     * These values go to setEnabled, so only index 0 is built with true.
     */
    private val tabSelected = arrayOf(true, false, false)
    private val tabCounts = intArrayOf(0,0,0)
    private val tabIcons = intArrayOf(
        R.drawable.bg_bottom_indicator,
        R.drawable.bg_bottom_indicator,
        R.drawable.bg_bottom_indicator
    )

    /**
     * Builds a fresh list on each call, one item per title, in title order.
     */
    fun buildTabs(): List<TabItemData> {
        val count = tabTitles.size
        val ret = ArrayList<TabItemData>()
        for (i in 0 until count) {
            // only the outermost tabs get a side margin
            val tabMarginLeft  = if (i == 0) DimensionUtils.dp2px(73f) else 0
            // With three tabs, index 0 gets 73dp on the left, index 2 gets 73dp on the right, and
            // index 1 gets neither; a single tab would get both.
            val tabMarginRight = if (i == count - 1) DimensionUtils.dp2px(73f) else 0
            ret.add(
                TabItemBuilder()
                    .setIconRes(R.layout.item_bottom_tab)
                    .setTitle(tabTitles[i])
                    .setTextSize(DimensionUtils.dp2px(16f).toFloat())
                    .setIconScale(DimensionUtils.dp2px(16f).toFloat())
                    .setTitleColor(R.color.white)
                    .setSelectedTitleColor(R.color.white)
                    .setTabGravity(2)
                    .setEnabled(tabSelected[i])
                    .setSelectedIconRes(tabCounts[i])
                    .setTabMargin(tabIcons[i])
                    .setMaxWidth(DimensionUtils.dp2px(8f))
                    .setMinWidth(DimensionUtils.dp2px(3f))
                    .setStyle(
                        BottomTabLayout.TabEntity(
                            tabMarginLeft, 0,
                            tabMarginRight, 0
                        )
                    )
                    .build()
            )
        }
        // The caller receives a mutable ArrayList typed as a read-only List.
        return ret
    }

}
