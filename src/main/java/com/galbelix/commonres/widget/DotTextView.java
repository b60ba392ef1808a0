/*
 * Draws a filled dot beside the first line of text, at its left or right end, on top of what the
 * superclass draws. Visibility, color, radius and side come from XML attributes and can be changed
 * through setters that request a redraw. onDraw reads these fields on every pass.
 */
package com.galbelix.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.galbelix.commonres.R;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class DotTextView  extends ChangeColorText{

    private int dotColor;
    private int dotRadius;
    private Paint dotPaint;
    private boolean showDot = false;
    // 0: 文字左侧, 1: 文字右侧
    private int dotGravity = 1;
    public static ChangeQuickRedirect changeQuickRedirect;


    public DotTextView(Context context) {
        this(context,null);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        // Passes textViewStyle, so the default TextView style still applies when no style is
        // given.
        this(context,attrs, android.R.attr.textViewStyle);
    }

    public DotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(18454);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotTextView);
        // The current field values serve as defaults, so with nothing set in XML there is no dot,
        // the color is 0 and the radius is 0.
        showDot = typedArray.getBoolean(R.styleable.DotTextView_dt_showDot, showDot);
        dotColor = typedArray.getColor(R.styleable.DotTextView_dt_color, dotColor);
        // Pixel offsets truncate, so a radius of 4.5px becomes 4.
        dotRadius = typedArray.getDimensionPixelOffset(R.styleable.DotTextView_dt_radius, dotRadius);
        dotGravity = typedArray.getInteger(R.styleable.DotTextView_dt_dotGravity, 1);
        typedArray.recycle();

        // Created after the attributes are read, so the XML color reaches the paint; setDotColor
        // keeps the paint and the field in step.
        dotPaint = new Paint();
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        AppMethodBeat.o(18454);
    }

    /**
     * 是否显示红点
     */
    public void setShowDot(boolean showDot) {
        AppMethodBeat.i(18455);
        if (PatchProxy.proxy(new Object[]{new Byte(showDot ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3605, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18455);
            return;
        }
        this.showDot = showDot;
        // Only schedules a redraw; the dot appears or disappears on the next onDraw.
        invalidate();
        AppMethodBeat.o(18455);
    }

    /**
     * 小圆点的颜色
     */
    public void setDotColor(int dotColor) {
        AppMethodBeat.i(18456);
        if (PatchProxy.proxy(new Object[]{new Integer(dotColor)}, this, changeQuickRedirect, false, 3606, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18456);
            return;
        }
        this.dotColor = dotColor;
        this.dotPaint.setColor(this.dotColor);
        invalidate();
        AppMethodBeat.o(18456);
    }

    /**
     * 小圆点的半径
     */
    public void setDotRadius(int dotRadius) {
        // invalidate requests a redraw, so the new radius appears on screen.
        this.dotRadius = dotRadius;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        AppMethodBeat.i(18457);
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 3607, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18457);
            return;
        }
        // The superclass draws first, so the dot sits over the text.
        super.onDraw(canvas);

        if (showDot) {
            // Only 0 and 1 draw; any other gravity value shows no dot even when showDot is true.
            switch (dotGravity) {
                case 0:
                    canvas.drawCircle(
                            getLayout().getLineLeft(0) + getPaddingLeft(),
                            getBaseline() + getPaint().getFontMetrics().ascent ,
                            dotRadius, dotPaint);
                    break;

                case 1:
                    canvas.drawCircle(
                            getLayout().getLineRight(0) + getPaddingLeft(),
                            getBaseline() + getPaint().getFontMetrics().ascent ,
                            dotRadius, dotPaint);
                    break;

            }
        }
        AppMethodBeat.o(18457);
    }
}
