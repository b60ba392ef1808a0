package com.galbelix.commonres.widget.indicator;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text title shown at full size while its page is selected and at 3/4 size otherwise, scaling
 * between the two as the pager scrolls.
 */
public class ScaleTransitionPagerTitleView extends AppCompatTextView implements PagerTitleView {
    private static final float MIN_SCALE = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    @Override
    public void setSelectState(int index, boolean selected) {
        onTransition(index, selected ? 1f : 0f);
    }

    @Override
    public void onTransition(int index, float selectedFraction) {
        float scale = MIN_SCALE + (1 - MIN_SCALE) * selectedFraction;
        setScaleX(scale);
        setScaleY(scale);
    }
}
