package com.belralin.playersdk.videoplayer.player;

/**
 * Player states. The declared order is what getValue() compares: PRE_START..RESUMED is "starting
 * or playing" (MediaPlayerImpl.setDataSource) and STARTED..RESUMED is "playing"
 * (VideoPlayer.isPlaying), so the pause and stop states sit after RESUMED.
 */
public enum PlayerState {
    STATE_IDLE,
    STATE_PRE_START,
    STATE_STARTED,
    STATE_PLAYING,
    STATE_BUFFERING,
    STATE_PRE_RESUME,
    STATE_RESUMED,
    STATE_PRE_PAUSE,
    STATE_PAUSED,
    STATE_PRE_STOP,
    STATE_STOPPED,
    STATE_ENDED,
    STATE_ERROR;

    public int getValue() {
        return ordinal();
    }
}
