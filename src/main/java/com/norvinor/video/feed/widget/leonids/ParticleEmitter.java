/*
 * Makes one-shot particle bursts. The constructor decodes the drawables once. The setters add
 * initializers for direction and acceleration, a fade modifier, and ranges for scale and rotation
 * that every later burst shares. emit builds the particles at the emitter view's centre and lays a
 * full-size ParticleField over the parent. A linear ValueAnimator then drives Particle.update with
 * the elapsed milliseconds, redraws the field on each frame and removes it at the end. The setters
 * must run before emit to affect a burst, and those that add an initializer or modifier add
 * another on each call.
 */
package com.norvinor.video.feed.widget.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.norvinor.video.feed.widget.leonids.initializers.DirectionInitializer;
import com.norvinor.video.feed.widget.leonids.initializers.ParticleInitializer;
import com.norvinor.video.feed.widget.leonids.initializers.RandomVelocityInitializer;
import com.norvinor.video.feed.widget.leonids.modifiers.InterpolatedIntModifier;
import com.norvinor.video.feed.widget.leonids.modifiers.TimedModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bursts particles (one of the given drawables each) from the centre of a view. They are drawn on
 * a layer added over the parent for their time to live, then the layer is removed.
 */
public class ParticleEmitter {
    private final ViewGroup parent;
    private final int maxParticles;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Bitmap> images = new ArrayList<>();
    private final List<ParticleInitializer> initializers = new ArrayList<>();
    private final List<TimedModifier> modifiers = new ArrayList<>();
    /**
     * Each particle draws its scale and rotation speed uniformly from these ranges; equal bounds,
     * as in the defaults, give every particle the same value.
     */
    private float minScale = 1f, maxScale = 1f;
    private float minRotationSpeed, maxRotationSpeed;

    public ParticleEmitter(ViewGroup parent, int maxParticles, int[] drawableIds, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        for (int id : drawableIds) {
            Bitmap image = BitmapFactory.decodeResource(parent.getResources(), id);
            // Drawables that fail to decode are skipped; if none decode, emit does nothing.
            if (image != null) {
                images.add(image);
            }
        }
    }

    public void setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
    }

    /** Degrees per second. */
    public void setRotationSpeedRange(float min, float max) {
        minRotationSpeed = min;
        maxRotationSpeed = max;
    }

    /** Speed in px per ms, direction in degrees (0 points right, 90 down). */
    public void setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        initializers.add(new DirectionInitializer(minSpeed, maxSpeed, minAngle, maxAngle));
    }

    /** Fades the particles out over their last milliseconds. */
    public void setFadeOut(long millis, Interpolator interpolator) {
        // The fade starts at timeToLive minus millis: with timeToLive 1000 and millis 300, alpha
        // goes from 255 to 0 between 700 and 1000 ms.
        modifiers.add(new InterpolatedIntModifier(255, 0, timeToLive - millis, timeToLive, interpolator));
    }

    /** Acceleration in px per ms², towards the angle in degrees. */
    public void setAcceleration(float acceleration, int angle) {
        // Minimum and maximum are the same, so every particle gets this exact acceleration and
        // angle.
        initializers.add(new RandomVelocityInitializer(acceleration, acceleration, angle, angle));
    }

    /** Emits count particles (at most maxParticles) at once from the centre of the emitter. */
    public void emit(View emitter, int count) {
        if (images.isEmpty()) {
            return;
        }
        int[] parentLocation = new int[2];
        int[] location = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(location);
        // Window positions are subtracted to put the emitter's centre in the parent's coordinates:
        // with the parent at (0,100) and a 60×60 emitter at (40,300), x is 70 and y is 230.
        float x = location[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = location[1] - parentLocation[1] + emitter.getHeight() / 2f;
        final List<Particle> particles = new ArrayList<>();
        // Count is capped at maxParticles; a count of zero or less makes no particles, but the
        // empty layer is still added and animated for timeToLive.
        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            Particle particle = new Particle(images.get(random.nextInt(images.size())));
            particle.scale = minScale + random.nextFloat() * (maxScale - minScale);
            particle.rotationSpeed = minRotationSpeed + random.nextFloat() * (maxRotationSpeed - minRotationSpeed);
            for (ParticleInitializer initializer : initializers) {
                initializer.initialize(particle, random);
            }
            // activate comes after the initializers because its update(0) already uses the speeds
            // and angle they set; the modifier list is shared by every particle of every burst.
            particle.activate(x, y, modifiers);
            particles.add(particle);
        }
        final ParticleField field = new ParticleField(parent.getContext(), particles);
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The duration equals the end value and the interpolator is linear, so the animated value
        // is the milliseconds since the burst began.
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int millis = (int) animation.getAnimatedValue();
            for (Particle particle : particles) {
                particle.update(millis);
            }
            field.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The layer lives only for one run of the animator, so each burst adds and removes
                // its own view.
                parent.removeView(field);
            }
        });
        animator.start();
    }

    /** The layer the particles are drawn on. */
    private static class ParticleField extends View {
        private final List<Particle> particles;

        ParticleField(Context context, List<Particle> particles) {
            super(context);
            this.particles = particles;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Particles are drawn in list order, so later ones cover earlier ones.
            for (Particle particle : particles) {
                particle.draw(canvas);
            }
        }
    }
}
