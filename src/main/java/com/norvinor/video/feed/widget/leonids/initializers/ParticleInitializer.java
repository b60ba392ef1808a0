package com.norvinor.video.feed.widget.leonids.initializers;

import com.norvinor.video.feed.widget.leonids.Particle;

import java.util.Random;

/**
 * An object that configures a particle
 */
public interface ParticleInitializer {

    /**
     * Configures a particle
     *
     * @param p the Particle to configure
     */
    void initialize(Particle p, Random r);
}
