package com.galbelix.commonres.animation.easing;

/**
 * Easing curves (Penner's equations) for {@link EasingInterpolator}.
 */
public enum EaseType {
    LINEAR,
    QUAD_IN,
    CUBIC_OUT,
    CUBIC_IN_OUT,
    CIRC_OUT;

    /**
     * @param t elapsed fraction, 0..1
     * @return eased fraction, 0 at t = 0 and 1 at t = 1
     */
    public float ease(float t) {
        switch (this) {
            case QUAD_IN:
                return t * t;
            case CUBIC_OUT:
                float u = t - 1;
                return u * u * u + 1;
            case CUBIC_IN_OUT:
                if (t < 0.5f) {
                    return 4 * t * t * t;
                }
                float v = 2 * t - 2;
                return v * v * v / 2 + 1;
            case CIRC_OUT:
                float w = t - 1;
                return (float) Math.sqrt(1 - w * w);
            case LINEAR:
            default:
                return t;
        }
    }
}
