package com.norvinor.video.feed.widget.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.norvinor.video.feed.widget.leonids.modifiers.TimedModifier;

import java.util.List;

/**
 * One particle of a burst: a bitmap that flies off from where it was emitted, turns and fades.
 * The initializers set its motion, the modifiers its alpha (interpolatedValue) over time.
 */
public class Particle {
    /** Speed along x and y, px per ms. */
    public float directionSpeedX;
    public float directionSpeedY;
    /** The travel angle + 90 degrees, so the bitmap points along its path. */
    public int directionAngle;
    public float initialRotation;
    /** Acceleration along x and y, px per ms². */
    public float velocityX;
    public float velocityY;
    /** Alpha, 0..255. */
    public int interpolatedValue = 255;
    /** Degrees per second. */
    float rotationSpeed;
    float scale = 1f;

    private final Bitmap image;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private List<TimedModifier> modifiers;
    private float startX, startY, x, y, rotation;

    Particle(Bitmap image) {
        this.image = image;
    }

    void activate(float x, float y, List<TimedModifier> modifiers) {
        this.startX = x;
        this.startY = y;
        this.modifiers = modifiers;
        update(0);
    }

    /** Puts the particle where it is the given time after emission. */
    void update(long millis) {
        x = startX + directionSpeedX * millis + velocityX * millis * millis;
        y = startY + directionSpeedY * millis + velocityY * millis * millis;
        rotation = directionAngle + initialRotation + rotationSpeed * millis / 1000f;
        for (TimedModifier modifier : modifiers) {
            modifier.update(this, millis);
        }
    }

    void draw(Canvas canvas) {
        float halfWidth = image.getWidth() / 2f;
        float halfHeight = image.getHeight() / 2f;
        matrix.reset();
        matrix.postRotate(rotation, halfWidth, halfHeight);
        matrix.postScale(scale, scale, halfWidth, halfHeight);
        matrix.postTranslate(x - halfWidth, y - halfHeight);
        paint.setAlpha(interpolatedValue);
        canvas.drawBitmap(image, matrix, paint);
    }
}
