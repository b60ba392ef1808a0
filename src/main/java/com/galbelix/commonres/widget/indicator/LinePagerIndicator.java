/*
 * Draws a rounded bar along the bottom edge. The bar's two ends move from the current title's line
 * position to the next title's by the pager's scroll offset. CommonNavigator supplies the title
 * rectangles through onTitleBounds and the page through the scroll callbacks. Each callback only
 * stores state and invalidates, and onDraw recomputes the bar from that state. An optional colour
 * list is blended the same way between the two pages' colours.
 */
package com.galbelix.commonres.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line at the bottom, under the selected title, that slides to the next title as the
 * pager scrolls: its left end moves by startInterpolator, its right end by endInterpolator.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    /** The line spans the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int[] colors;
    private List<RectF> titleBounds = new ArrayList<>();
    private int position;
    private float positionOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        // The default height of 3 dp and width of 10 dp are converted to pixels with the display
        // density.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the first layout has delivered title bounds.
        if (titleBounds.isEmpty()) {
            return;
        }
        // Both indices are clamped to the last title, so on the last page current equals next and
        // the bar stays put.
        int current = Math.min(position, titleBounds.size() - 1);
        int next = Math.min(position + 1, titleBounds.size() - 1);
        float left = lineLeft(titleBounds.get(current));
        float right = lineRight(titleBounds.get(current));
        float nextLeft = lineLeft(titleBounds.get(next));
        float nextRight = lineRight(titleBounds.get(next));
        // In MATCH_EDGE with a current title at 100..200, a next title at 220..300 and offset 0.5
        // with linear interpolators, the bar spans 160..250.
        line.set(left + (nextLeft - left) * startInterpolator.getInterpolation(positionOffset),
                getHeight() - lineHeight,
                right + (nextRight - right) * endInterpolator.getInterpolation(positionOffset),
                getHeight());
        // Colours wrap by page: with 3 colours, page 4 uses colors[1]. Without colours the paint
        // keeps whatever colour it already has.
        if (colors != null && colors.length > 0) {
            paint.setColor(ColorEvaluator.evaluate(positionOffset,
                    colors[current % colors.length], colors[next % colors.length]));
        }
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private float lineLeft(RectF title) {
        // Only MODE_EXACTLY centres a bar of lineWidth; any other mode value spans the title's
        // edges.
        return mode == MODE_EXACTLY ? title.centerX() - lineWidth / 2 : title.left;
    }

    private float lineRight(RectF title) {
        return mode == MODE_EXACTLY ? title.centerX() + lineWidth / 2 : title.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // The offset is reset so the bar rests fully under the selected title.
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTitleBounds(List<RectF> titleBounds) {
        // The list is kept by reference; CommonNavigator passes a new one on each layout.
        this.titleBounds = titleBounds;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    /**
     * This setter and the ones below do not invalidate, so a change shows at the next redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /**
     * Colours by page, blended while the pager scrolls between pages.
     */
    public void setColors(int... colors) {
        // The array is stored as given; the next onDraw reads it.
        this.colors = colors;
    }
}
