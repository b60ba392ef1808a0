/*
 * Mixes two packed ARGB colours by interpolating each 8-bit channel on its own and repacking them.
 */
package com.galbelix.commonres.widget.indicator;

/**
 * Blends two ARGB colours channel by channel.
 */
public final class ColorEvaluator {
    private ColorEvaluator() {
    }

    /**
     * @param fraction 0 gives startColor, 1 gives endColor
     */
    public static int evaluate(float fraction, int startColor, int endColor) {
        // >>> shifts in zeros, so alpha comes out as 0..255 without sign extension; the other
        // channels are masked with 0xFF instead.
        int a = blend(fraction, startColor >>> 24, endColor >>> 24);
        int r = blend(fraction, (startColor >> 16) & 0xFF, (endColor >> 16) & 0xFF);
        int g = blend(fraction, (startColor >> 8) & 0xFF, (endColor >> 8) & 0xFF);
        int b = blend(fraction, startColor & 0xFF, endColor & 0xFF);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(float fraction, int start, int end) {
        // The fraction is not clamped, and the cast truncates toward zero: start 0, end 255 at 0.5
        // gives 127.
        return start + (int) ((end - start) * fraction);
    }
}
