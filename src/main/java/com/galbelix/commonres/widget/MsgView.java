/*
 * Draws a badge whose background is one GradientDrawable. The drawable is filled with the
 * mv_backgroundColor attribute, or a fixed default when that attribute is unset. Its corner radius
 * tracks the view's height, so both ends stay half-circles whatever width the text gives the view.
 */
package com.galbelix.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.galbelix.commonres.R;

/**
 * A message badge: its text (e.g. an unread count) centred on a pill of mv_backgroundColor whose
 * ends are half its height round.
 */
public class MsgView extends AppCompatTextView {
    /**
     * One drawable serves as the background for the view's whole life; onSizeChanged only updates
     * its radius.
     */
    private final GradientDrawable pill = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MsgView);
        pill.setColor(a.getColor(R.styleable.MsgView_mv_backgroundColor, 0xFFEB4940));
        // The styled attributes are released as soon as the colour has been read.
        a.recycle();
        setGravity(Gravity.CENTER);
        setBackground(pill);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height turns each end into a semicircle; a 20 px tall badge gets a 10 px
        // radius, and a square one becomes a circle.
        pill.setCornerRadius(h / 2f);
    }
}
