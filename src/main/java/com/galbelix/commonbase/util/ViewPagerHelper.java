/*
 * Forwards each scroll, selection and scroll-state event of a ViewPager to a MagicIndicator
 * through one listener added to the pager. The indicator then tracks the pages as they are dragged
 * or selected.
 */
package com.galbelix.commonbase.util;

import androidx.viewpager.widget.ViewPager;

import com.galbelix.commonres.widget.indicator.MagicIndicator;

/**
 * Keeps a MagicIndicator in step with a ViewPager.
 */
public class ViewPagerHelper {

    /** Hands each of the pager's page events to the indicator. */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 to 1 as the pager moves from page position towards
                // position + 1, so the indicator can move between tabs mid-drag.
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
