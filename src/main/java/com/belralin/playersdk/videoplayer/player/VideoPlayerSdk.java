package com.belralin.playersdk.videoplayer.player;

/**
 * Process start-up of the player engine, run off the main thread by the player module's
 * initializer so the first player does not wait for the native libraries.
 */
public final class VideoPlayerSdk {

    private VideoPlayerSdk() {
    }

    public static void initialize() {
        MediaPlayerImpl.loadNativeLibraries();
    }
}
