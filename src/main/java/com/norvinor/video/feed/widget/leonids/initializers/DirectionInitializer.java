/*
 * Gives each particle a random speed and heading, then stores the matching x and y velocity parts
 * and a facing angle. The constructor shifts both angle bounds into non-negative degrees once.
 * After that, initialize only has to draw a value between them for each particle.
 */
package com.norvinor.video.feed.widget.leonids.initializers;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.norvinor.video.feed.widget.leonids.Particle;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Random;

public class DirectionInitializer implements ParticleInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each particle's speed is drawn uniformly from minSpeed up to, but not including, maxSpeed.
     */
    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;

    public DirectionInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        AppMethodBeat.i(15896);
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        // normalize angles to non-negative values and keep minAngle <= maxAngle
        while (this.minAngle < 0) {
            this.minAngle += 360;
        }
        while (this.maxAngle < 0) {
            this.maxAngle += 360;
        }
        // Wrapping can reorder the bounds: -90 and 45 become 270 and 45, then max becomes 405 (270..405).
        // This keeps the bound passed to nextInt positive.
        if (this.minAngle > this.maxAngle) {
            this.maxAngle += 360;
        }
        AppMethodBeat.o(15896);
    }

    @Override
    public void initialize(Particle p, Random random) {
        AppMethodBeat.i(15897);
        if (PatchProxy.proxy(new Object[]{p, random}, this, changeQuickRedirect, false, 935,
                new Class[]{Particle.class, Random.class}, void.class).isSupported) {
            AppMethodBeat.o(15897);
            return;
        }
        double nextSpeed = minSpeed + (random.nextFloat() * (maxSpeed - minSpeed));

        // Equal bounds return minAngle directly, because nextInt(0) would throw. Otherwise the
        // angle falls in [minAngle, maxAngle), so maxAngle itself is never drawn; for example,
        // 270..405 gives 270 to 404.
        int nextAngle = minAngle == maxAngle ?
                minAngle : minAngle + random.nextInt(maxAngle - minAngle);

        double angleRadian = Math.toRadians(nextAngle);
        p.directionSpeedX = (float) (nextSpeed * Math.cos(angleRadian));
        p.directionSpeedY = (float) (nextSpeed * Math.sin(angleRadian));
        // The stored angle is the heading plus 90 and is not wrapped back under 360: a heading of
        // 0 stores 90, and a heading of 404 stores 494.
        p.directionAngle = nextAngle + 90;
        AppMethodBeat.o(15897);
    }
}
