// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

/** dp to pixel conversion from the app's DisplayMetrics. */
public final class DpUtils {
    private DpUtils() {
    }

    public static int dp2px(float dp) {
        return Dims.dp(dp);
    }
}
