/*
 * Abstracts a media player: playback control, surface and data source, seeking, position and
 * buffer queries, and cache and network settings. Two nested callback interfaces carry video size
 * and state changes out of the player. PlayerManager builds the shared instance as a
 * MediaPlayerImpl and clears both listeners before calling release.
 */
package com.belralin.playersdk.videoplayer.player;

import android.view.Surface;

public interface Player2 {
    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void setSurface(Surface surface);

    void setDataSource(String path);

    void setMuted(boolean muted);

    PlayerState getState();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long ms);

    long getBufferedPosition();

    void setVideoSizeListener(VideoSizeListener listener);

    void setStateListener(StateListener listener);

    void setProgressOffset(long offset);

    void setUrls(String... urls);

    void setCacheDirectory(String path);

    void setCacheEnabled(boolean enabled);

    void setNetworkAvailable(boolean available);

    void setMaxCacheSize(long maxBytes);

    /**
     * Receives the decoded video dimensions as floats.
     */
    interface VideoSizeListener {
        void onVideoSizeChanged(float width, float height);
    }

    /**
     * Receives the player's internal state changes; PlayerManager passes null here before release.
     */
    interface StateListener {
        void onStateChanged2(PlayerState state);
    }
}
