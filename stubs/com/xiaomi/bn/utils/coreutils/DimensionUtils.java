// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/**
 * Density conversion from the app's DisplayMetrics. Every conversion returns whole pixels (int);
 * callers that want a float convert the result.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static int dp2px(float dp) {
        return Dims.dp(dp);
    }

    public static int dpToPx(float dp) {
        return Dims.dp(dp);
    }

    public static int toPx(float dp) {
        return Dims.dp(dp);
    }

    /** dp as a pixel size: rounded like getDimensionPixelSize, never 0 for a non-zero value. */
    public static int dpToPxSize(float dp) {
        return Dims.dpSize(dp);
    }

    public static int sp2px(float sp) {
        return Dims.sp(sp);
    }

    public static int getScreenWidth() {
        return Dims.metrics().widthPixels;
    }
}
