package com.galbelix.commonres.animation.interpolator;

import android.animation.TimeInterpolator;

/**
 * The CSS cubic-bezier(x1, y1, x2, y2) timing curve from (0, 0) to (1, 1).
 */
public class CubicBezierInterpolator implements TimeInterpolator {
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    /**
     * @param type not used by the curve; the caller's meaning for it is not known
     */
    public CubicBezierInterpolator(int type, float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f || input >= 1f) {
            return input <= 0f ? 0f : 1f;
        }
        // x(t) rises monotonically for control x in 0..1, so t is found by bisection.
        float lo = 0f;
        float hi = 1f;
        float t = input;
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2;
            if (bezier(t, x1, x2) < input) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return bezier(t, y1, y2);
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
