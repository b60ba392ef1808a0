package com.norvinor.video.feed.widget.leonids.modifiers;

import com.norvinor.video.feed.widget.leonids.Particle;

/**
 * Modifies parts of a particle over time
 */
public interface TimedModifier {

    /**
     * Modifies a particle based on the current time
     *
     * @param particle the particle to modify
     * @param currentTime the current time
     */
    void update(Particle particle, long currentTime);
}
