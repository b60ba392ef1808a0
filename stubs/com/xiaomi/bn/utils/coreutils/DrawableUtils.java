// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Rounded-rectangle backgrounds built in code. Radii and widths are in pixels. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** A filled rounded rectangle. */
    public static Drawable roundRect(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    /** A rounded rectangle with a stroke of strokeColor and strokeWidth, filled with fillColor. */
    public static Drawable strokedRoundRect(int strokeColor, int radius, int strokeWidth, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(fillColor);
        d.setCornerRadius(radius);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }
}
