/*
 * Moves a particle's interpolatedValue from a start integer to an end integer across a window of
 * particle time, with the curve shaped by an Interpolator. The constructor works out the value
 * span and window length once. Each update then only clamps the time, maps it to a fraction and
 * scales the span.
 */
package com.norvinor.video.feed.widget.leonids.modifiers;

import android.view.animation.Interpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.norvinor.video.feed.widget.leonids.Particle;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Changes a property's value over time
 */
public class InterpolatedIntModifier implements TimedModifier {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The window is in the same time units as the timeNow passed to update, and duration holds
     * endTime minus startTime as a float.
     */
    private long startTime, endTime;
    private int startValue, endValue;
    /**
     * endValue minus startValue, which is negative when the value falls.
     */
    private float valueRange;
    private float duration;
    private Interpolator interpolator;

    /**
     *
     * @param value The initial value
     * @param endValue the end value
     * @param startTime the particle time to start this change
     * @param endTime the particle time to finish this change
     * @param interpolator interpolator
     */
    public InterpolatedIntModifier(int value, int endValue, long startTime, long endTime, Interpolator interpolator) {
        AppMethodBeat.i(15898);
        this.startValue = value;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
        this.valueRange = endValue - startValue;
        this.interpolator = interpolator;
        AppMethodBeat.o(15898);
    }

    @Override
    public void update(Particle particle, long timeNow) {
        AppMethodBeat.i(15899);
        if (PatchProxy.proxy(new Object[]{particle, new Long(timeNow)}, this, changeQuickRedirect, false, 937,
                new Class[]{Particle.class, long.class}, void.class).isSupported) {
            AppMethodBeat.o(15899);
            return;
        }
        // Before the window the start value is held, and after it the end value, so the
        // interpolator is only given fractions from 0 to 1.
        if (timeNow < startTime) {
            particle.interpolatedValue = startValue;
        } else if (timeNow > endTime) {
            particle.interpolatedValue = endValue;
        } else {
            float percentTime = interpolator.getInterpolation(((float) (timeNow - startTime))/duration);
            // The cast truncates toward zero: 255 to 0 over times 0..1000 with a linear
            // interpolator gives, at time 250, 255 - 63.75 = 191.25, stored as 191.
            particle.interpolatedValue = (int) (startValue+(valueRange*percentTime));
        }
        AppMethodBeat.o(15899);
    }
}
