// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Shared unit conversion for the density helpers, from the app's DisplayMetrics. */
final class Dims {
    private Dims() {
    }

    static DisplayMetrics metrics() {
        Context context = AppContext.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    /** dp to pixels, rounded to the nearest pixel. */
    static int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    /** sp to pixels, rounded to the nearest pixel. */
    static int sp(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    /** dp to a pixel size as getDimensionPixelSize gives it: rounded, and never 0 for a non-zero value. */
    static int dpSize(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
        int size = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
        if (size != 0) {
            return size;
        }
        return px == 0 ? 0 : (px > 0 ? 1 : -1);
    }
}
