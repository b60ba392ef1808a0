/*
 * Gives each particle a starting rotation drawn uniformly between two bounds fixed at
 * construction; no per-particle state is kept here.
 */
package com.norvinor.video.feed.widget.leonids.initializers;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.norvinor.video.feed.widget.leonids.Particle;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Random;

public class RandomRotationInitializer implements ParticleInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    private float minRotation;
    private float maxRotation;

    public RandomRotationInitializer(float minRotation, float maxRotation) {
        this.minRotation = minRotation;
        this.maxRotation = maxRotation;
    }

    @Override
    public void initialize(Particle particle, Random r) {
        AppMethodBeat.i(15895);
        if (PatchProxy.proxy(new Object[]{particle, r}, this, changeQuickRedirect, false, 934,
                new Class[]{Particle.class, Random.class}, void.class).isSupported) {
            AppMethodBeat.o(15895);
            return;
        }
        // nextFloat is in [0,1), so the result spans [minRotation, maxRotation). Swapped bounds
        // still work: 90 and 0 give values in (0, 90].
        particle.initialRotation = minRotation + (r.nextFloat() * (maxRotation - minRotation));
        AppMethodBeat.o(15895);
    }
}
