package com.galbelix.commonres.widget.indicator;

/**
 * A page title of a {@link CommonNavigator}; an Android view.
 */
public interface PagerTitleView {
    void setSelectState(int index, boolean selected);

    /**
     * @param selectedFraction how far the page is selected while the pager scrolls: 0 not at all,
     *                         1 fully
     */
    void onTransition(int index, float selectedFraction);
}
