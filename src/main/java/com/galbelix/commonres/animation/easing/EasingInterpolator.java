package com.galbelix.commonres.animation.easing;

import android.view.animation.Interpolator;

/**
 * An animation interpolator following one of the {@link EaseType} curves.
 */
public class EasingInterpolator implements Interpolator {
    private final EaseType easeType;

    public EasingInterpolator(EaseType easeType) {
        this.easeType = easeType;
    }

    @Override
    public float getInterpolation(float input) {
        return easeType.ease(input);
    }
}
