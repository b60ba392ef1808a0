// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/** Density conversion and screen size (in pixels) from the app's DisplayMetrics. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return Dims.dp(dp);
    }

    public static int dpToPx(float dp) {
        return Dims.dp(dp);
    }

    public static int getScreenWidth() {
        return Dims.metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Dims.metrics().heightPixels;
    }

    /** Same as {@link #getScreenHeight()}. */
    public static int screenHeight() {
        return getScreenHeight();
    }

    /** The logical density (1.0 at 160 dpi). */
    public static float getScreenDensity() {
        return Dims.metrics().density;
    }
}
