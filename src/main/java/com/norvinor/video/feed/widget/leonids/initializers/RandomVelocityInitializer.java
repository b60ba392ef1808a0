/*
 * Gives each particle a random velocity from a speed and a heading in degrees, drawn from the
 * caller's Random on every call. Unlike the direction initializer, the angle bounds are stored
 * exactly as given, with no wrapping or reordering.
 */
package com.norvinor.video.feed.widget.leonids.initializers;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.norvinor.video.feed.widget.leonids.Particle;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Random;

public class RandomVelocityInitializer implements ParticleInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;

    public RandomVelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initialize(Particle p, Random random) {
        AppMethodBeat.i(15894);
        if (PatchProxy.proxy(new Object[]{p, random}, this, changeQuickRedirect, false, 931,
                new Class[]{Particle.class, Random.class}, void.class).isSupported) {
            AppMethodBeat.o(15894);
            return;
        }
        // minAngle must not exceed maxAngle, because the bound passed to nextInt must be positive.
        // The angle falls in [minAngle, maxAngle), so 0..180 gives 0 to 179.
        double nextAngle = minAngle == maxAngle ? minAngle :
                (float) (minAngle + random.nextInt(maxAngle - minAngle));
        double nextSpeed = minSpeed + (random.nextFloat() * (maxSpeed - minSpeed));

        // angle is given in degrees
        p.velocityX = (float) (nextSpeed * Math.cos((float) (nextAngle * Math.PI / 180)));
        // Sine gives the y part, so a heading of 90 at speed 2 gives a velocityX near 0 and a
        // velocityY near 2.
        p.velocityY = (float) (nextSpeed * Math.sin((float) (nextAngle * Math.PI / 180)));
        AppMethodBeat.o(15894);
    }
}
