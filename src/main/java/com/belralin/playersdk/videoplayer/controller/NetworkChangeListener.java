/*
 * Callbacks a network monitor uses to pause or resume playback.
 */
package com.belralin.playersdk.videoplayer.controller;

public interface NetworkChangeListener {

    void resumePlay();

    void pausePlay();
}
