/*
 * Reveals or hides its children by scaling its measured height by an expansion fraction. expand
 * and collapse set the expanded flag and animate the fraction, and each animation step requests a
 * new layout so onMeasure applies it. The flag changes at once, while the fraction follows over
 * the animation.
 */
package com.galbelix.commonres.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galbelix.commonres.R;

/**
 * A layout that shows its content from the top down to a fraction of its height: none while
 * collapsed, all of it once expanded. {@link #expand()} grows it and {@link #collapse()} shrinks it
 * over el_duration ms.
 */
public class ExpandableLayout extends FrameLayout {
    private final int duration;
    private boolean expanded;
    private float expansion;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        duration = a.getInt(R.styleable.ExpandableLayout_el_duration, 300);
        expanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
        a.recycle();
        // Starts at the end state that el_expanded gives, with no animation.
        expansion = expanded ? 1f : 0f;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        animateTo(1f);
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        animateTo(0f);
    }

    private void animateTo(float target) {
        // Animating from the current fraction lets a reversal part-way through continue from where
        // the layout stands.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            expansion = (float) animation.getAnimatedValue();
            requestLayout();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at full size and only this view's height shrinks; for example, 200
        // px at 0.5 gives 100.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // end jumps the fraction to its target, so a detached view keeps its final size.
            animator.end();
        }
    }
}
