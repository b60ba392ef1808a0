package com.galbelix.commonres.widget.indicator;

import android.graphics.RectF;

import java.util.List;

/**
 * The selection mark of a {@link CommonNavigator}; an Android view laid over the titles.
 */
public interface PagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * @param titleBounds bounds of each title, by page, in the indicator's coordinates
     */
    void onTitleBounds(List<RectF> titleBounds);
}
