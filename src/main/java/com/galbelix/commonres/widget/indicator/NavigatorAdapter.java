package com.galbelix.commonres.widget.indicator;

import android.content.Context;

/**
 * Supplies a {@link CommonNavigator} with its titles and indicator, and handles title taps.
 */
public abstract class NavigatorAdapter {
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);

    public abstract void onTitleClick(int index, String title);
}
