/*
 * Builds a horizontal row of title views and an optional indicator view from a NavigatorAdapter,
 * and stacks the indicator over the row inside this FrameLayout. After each layout it measures
 * every title's rectangle and hands the list to the indicator, which places its mark from it. The
 * pager callbacks fan out: the two titles on either side of the scroll get a selection fraction,
 * and the indicator receives the same events unchanged.
 */
package com.galbelix.commonres.widget.indicator;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page titles with an indicator laid over it, both made by a {@link NavigatorAdapter}.
 * It follows the pager through onPageScrolled / onPageSelected / onPageScrollStateChanged.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleContainer;
    private NavigatorAdapter adapter;
    private PagerIndicator indicator;
    private int rightPadding;
    private int bottomPadding;

    public CommonNavigator(Context context) {
        super(context);
        // The row is created here but only added to this layout by setAdapter.
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rebuilds every child from the adapter. The adapter must be non-null, since getCount is
     * called on it directly.
     */
    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        titleContainer.removeAllViews();
        // The stored paddings are applied again after the row is cleared, so values set before the
        // adapter are kept.
        titleContainer.setPadding(0, 0, rightPadding, bottomPadding);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            // Each title must be a View as well as a PagerTitleView, or this cast fails.
            final View title = (View) adapter.getTitleView(getContext(), i);
            // A tap reports the title's index plus its text for TextView titles; any other view
            // reports an empty string.
            title.setOnClickListener(v -> adapter.onTitleClick(index,
                    title instanceof TextView ? ((TextView) title).getText().toString() : ""));
            titleContainer.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        // The row is added before the indicator, so the indicator draws on top of the titles.
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public int getRightPadding() {
        return rightPadding;
    }

    /** Space after the last title, in px. */
    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
        titleContainer.setPadding(0, 0, rightPadding, bottomPadding);
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    /** Space under the titles, in px. */
    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
        titleContainer.setPadding(0, 0, rightPadding, bottomPadding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) {
            return;
        }
        // Title rectangles are offset by the row's own position, so they are in this layout's
        // coordinates; a fresh list is built on every layout pass.
        List<RectF> bounds = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            bounds.add(new RectF(titleContainer.getLeft() + title.getLeft(), titleContainer.getTop() + title.getTop(),
                    titleContainer.getLeft() + title.getRight(), titleContainer.getTop() + title.getBottom()));
        }
        indicator.onTitleBounds(bounds);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        PagerTitleView current = title(position);
        PagerTitleView next = title(position + 1);
        if (current != null) {
            // The current title gets the complement of the offset. At position 2 and offset 0.3,
            // title 2 gets 0.7 and title 3 gets 0.3.
            current.onTransition(position, 1 - positionOffset);
        }
        // On the last page getChildAt(position + 1) is out of range and yields null, so only the
        // current title transitions.
        if (next != null) {
            next.onTransition(position + 1, positionOffset);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            // Each title is told whether it is the selected one, so the previous selection is
            // reset as well.
            title(i).setSelectState(i, i == position);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private PagerTitleView title(int index) {
        View view = titleContainer.getChildAt(index);
        // Children that are not PagerTitleView come back as null, so onPageScrolled skips them.
        return view instanceof PagerTitleView ? (PagerTitleView) view : null;
    }
}
