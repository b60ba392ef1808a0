/*
 * Resizes a FrameLayout so its measured box matches a requested width-to-height ratio. The ratio
 * comes from setAspectRatio and the resize mode from a layout attribute or setResizeMode; both
 * setters request a new layout only when the value changes. onMeasure measures normally first,
 * then recomputes one side from the other and measures again with both sizes fixed. The setters
 * and onMeasure return early when PatchProxy reports the call as supported.
 */
package com.belralin.playersdk.videoplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.belralin.playersdk.videoplayer.res.Styleable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AspectRatioFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Width divided by height; stays 0 until set, and any value of 0 or below makes onMeasure keep
     * the plain measurement.
     */
    private double aspectRatio;
    /**
     * Mode 1 derives height from width, 2 derives width from height, 3 and the default choose a
     * side by the sign of the deformation, and 4 turns correction off.
     */
    private int resizeMode;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMode {
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(25394);
        this.resizeMode = 0;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.AspectRatioFrameLayout, 0, 0);
            try {
                this.resizeMode = a.getInt(Styleable.AspectRatioFrameLayout_player_resize_mode, 0);
            } catch (Throwable t) {
                // Recycle and close the trace before rethrowing, so a failing read leaves neither
                // open.
                a.recycle();
                AppMethodBeat.o(25394);
                throw t;
            }
            a.recycle();
        }
        AppMethodBeat.o(25394);
    }

    public void setAspectRatio(double widthHeightRatio) {
        AppMethodBeat.i(25395);
        if (PatchProxy.proxy(new Object[]{new Double(widthHeightRatio)}, this, quickRedirect, false, 5341, new Class[]{Double.TYPE},
                Void.TYPE).isSupported) {
            AppMethodBeat.o(25395);
            return;
        }
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
        AppMethodBeat.o(25395);
    }

    public void setResizeMode(int resizeMode) {
        AppMethodBeat.i(25396);
        if (PatchProxy.proxy(new Object[]{new Integer(resizeMode)}, this, quickRedirect, false, 5342, new Class[]{Integer.TYPE},
                Void.TYPE).isSupported) {
            AppMethodBeat.o(25396);
            return;
        }
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
        AppMethodBeat.o(25396);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(25397);
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, quickRedirect,
                false, 5343, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(25397);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.resizeMode != 4) {
            if (!(this.aspectRatio <= 0.0d)) {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // A zero height makes this Infinity (deformation -1), or NaN when width is also 0;
                // either way the 1% test fails and the default mode sets width to 0.
                double viewAspectRatio = ((double) width) / ((double) height);
                // Example: a 1080x1080 view with ratio 16/9 gives viewAspectRatio 1.0 and
                // deformation about 0.78; positive means the content is wider than the box.
                double aspectDeformation = (this.aspectRatio / viewAspectRatio) - 1.0d;
                // Deformations within 1% are left as measured
                if (!(Math.abs(aspectDeformation) <= 0.01f)) {
                    // For that example, mode 1 and the default keep width 1080 and set height to
                    // (int)(1080 / 1.778) = 607, while modes 2 and 3 keep height 1080 and set
                    // width to 1920.
                    switch (this.resizeMode) {
                        case 1:
                            height = (int) (((double) width) / this.aspectRatio);
                            break;
                        case 2:
                            width = (int) (((double) height) * this.aspectRatio);
                            break;
                        case 3:
                            if (!(aspectDeformation > 0.0d)) {
                                height = (int) (((double) width) / this.aspectRatio);
                                break;
                            }
                            width = (int) (((double) height) * this.aspectRatio);
                            break;
                        default:
                            if (aspectDeformation > 0.0d) {
                                height = (int) (((double) width) / this.aspectRatio);
                                break;
                            }
                            width = (int) (((double) height) * this.aspectRatio);
                            break;
                    }
                    // 1073741824 is MeasureSpec.EXACTLY, so the second pass measures against the
                    // corrected size, which can be larger than the first measurement, as in mode 3
                    // above.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, 1073741824), MeasureSpec.makeMeasureSpec(height, 1073741824));
                }
            }
        }
        AppMethodBeat.o(25397);
    }
}
