// Stand-in for the Xiaomi native player SDK's PlayerCallback; no registry serves it; plain stand-in.
package com.xiaomi.player.callback;

import com.xiaomi.player.datastruct.VideoSize;
import com.xiaomi.player.enums.AVErrorState;

/**
 * Player events. The stand-in Player calls these on the main thread (the real engine calls them
 * from its own threads; the app posts to the main thread either way).
 */
public interface PlayerCallback {
    /** A source was opened (the stand-in's "prepared"). */
    void onPlayerStarted();

    void onPlayerPaused();

    void onPlayerResumed();

    void onPlayerStoped();

    void onStartWithTimeInvalid(long time);

    void onStartBuffering();

    /** Playback goes on after buffering; the stand-in sends it when a seek restarts an ended stream. */
    void onStartPlaying();

    /** First video frame shown; the stand-in's clock starts here. */
    void onVideoRenderingStart();

    void onAudioRenderingStart();

    void onFirstPacketRecved();

    void onSeekCompleted();

    /** Position reached the duration. */
    void onStreamEOF();

    void onOpenStreamFailed(AVErrorState state);

    void onVideoSizeChanged(VideoSize size);
}
