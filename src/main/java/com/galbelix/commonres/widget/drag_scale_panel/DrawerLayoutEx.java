package com.galbelix.commonres.widget.drag_scale_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A DrawerLayout that also keeps its drawer state (idle, dragging, settling) readable and reports
 * each horizontal swipe made on its content.
 */
public class DrawerLayoutEx extends DrawerLayout {

    public interface ContentSlideListener {
        /**
         * @param moveToX how far the finger moved in x, negative to the left
         * @param downToX x where the finger went down
         */
        void onContentSlide(View v, float moveToX, float downToX);
    }

    public abstract static class SimpleDrawerListener extends DrawerLayout.SimpleDrawerListener {
    }

    private int drawerState = STATE_IDLE;
    private ContentSlideListener contentSlideListener;
    private float downX;

    public DrawerLayoutEx(@NonNull Context context) {
        this(context, null);
    }

    public DrawerLayoutEx(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayoutEx(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState = newState;
            }
        });
    }

    /**
     * @return {@link #STATE_IDLE}, {@link #STATE_DRAGGING} or {@link #STATE_SETTLING}
     */
    public int getDrawerState() {
        return drawerState;
    }

    public void setContentViewSlideListener(ContentSlideListener listener) {
        this.contentSlideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && contentSlideListener != null && getChildCount() > 0) {
            contentSlideListener.onContentSlide(getChildAt(0), ev.getX() - downX, downX);
        }
        return super.dispatchTouchEvent(ev);
    }
}
