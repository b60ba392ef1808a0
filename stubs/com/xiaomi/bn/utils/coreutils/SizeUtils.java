// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/** dp to pixel conversion from the app's DisplayMetrics. */
public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return Dims.dp(dp);
    }

    public static int dpToPx(float dp) {
        return Dims.dp(dp);
    }
}
