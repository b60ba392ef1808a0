// Stand-in for the Meishe editing SDK's NvsStreamingContext; no registry serves it; plain stand-in.
package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Plays one timeline at a time without decoding anything: a clock on SystemClock.uptimeMillis()
 * moves the position while playing, and onPlaybackEOF is posted to the main looper when it
 * reaches the end point. Times are in microseconds. Call it on the main thread.
 */
public class NvsStreamingContext {
    /** Engine state values; the app compares getStreamingEngineState() with 3. */
    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYBACK = 3;

    /** Playback events, delivered on the main looper. */
    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object eofToken = new Object();
    private PlaybackCallback playbackCallback;
    private NvsTimeline connectedTimeline;
    private NvsLiveWindow connectedWindow;

    private int state = STATE_STOPPED;
    private NvsTimeline playingTimeline;
    private long playStartPosUs;
    private long playEndPosUs;
    private long clockStartMs;

    /** Used by the stand-in's providers. */
    public NvsStreamingContext() {
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        this.playbackCallback = callback;
    }

    /** Remembers the pair; nothing is drawn. */
    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow window) {
        if (timeline == null || window == null) {
            return false;
        }
        connectedTimeline = timeline;
        connectedWindow = window;
        return true;
    }

    /**
     * Plays {@code timeline} from {@code startUs} to {@code endUs} (-1 or past the end = to the
     * end). A running playback is stopped first (onPlaybackStopped). With {@code preload},
     * onPlaybackPreloadingCompletion is posted before the clock runs. Size mode and flags are
     * ignored.
     */
    public boolean playbackTimeline(NvsTimeline timeline, long startUs, long endUs,
            int videoSizeMode, boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        stop();
        long duration = timeline.duration();
        long end = (endUs < 0L || endUs > duration) ? duration : endUs;
        long start = Math.max(0L, Math.min(startUs, end));
        timeline.setPosition(start);
        playingTimeline = timeline;
        playStartPosUs = start;
        playEndPosUs = end;
        state = STATE_PLAYBACK;
        if (preload) {
            final NvsTimeline t = timeline;
            mainHandler.post(() -> {
                PlaybackCallback cb = playbackCallback;
                if (cb != null && playingTimeline == t) {
                    cb.onPlaybackPreloadingCompletion(t);
                }
            });
        }
        clockStartMs = SystemClock.uptimeMillis();
        // At least 1 ms, so an empty range looped from onPlaybackEOF cannot spin the looper.
        long remainingMs = Math.max(1L, (end - start + 999L) / 1000L);
        final NvsTimeline t = timeline;
        mainHandler.postAtTime(() -> onEndReached(t), eofToken, clockStartMs + remainingMs);
        return true;
    }

    /** 3 while a timeline plays, else 0. */
    public int getStreamingEngineState() {
        return state;
    }

    /** Position in microseconds: from the clock while playing, else where the timeline stopped. */
    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        if (timeline == null) {
            return 0L;
        }
        if (state == STATE_PLAYBACK && timeline == playingTimeline) {
            return clockPosition();
        }
        return timeline.position();
    }

    /** Stops the running playback, keeping its position; posts onPlaybackStopped. */
    public void stop() {
        if (state != STATE_PLAYBACK || playingTimeline == null) {
            return;
        }
        final NvsTimeline t = playingTimeline;
        t.setPosition(clockPosition());
        mainHandler.removeCallbacksAndMessages(eofToken);
        state = STATE_STOPPED;
        playingTimeline = null;
        mainHandler.post(() -> {
            PlaybackCallback cb = playbackCallback;
            if (cb != null) {
                cb.onPlaybackStopped(t);
            }
        });
    }

    /** Stops the timeline if it plays and forgets its live window link. */
    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == null) {
            return false;
        }
        if (timeline == playingTimeline) {
            stop();
        }
        if (timeline == connectedTimeline) {
            connectedTimeline = null;
            connectedWindow = null;
        }
        return true;
    }

    private long clockPosition() {
        long elapsedUs = (SystemClock.uptimeMillis() - clockStartMs) * 1000L;
        return Math.min(playEndPosUs, playStartPosUs + elapsedUs);
    }

    private void onEndReached(NvsTimeline timeline) {
        if (state != STATE_PLAYBACK || timeline != playingTimeline) {
            return;
        }
        timeline.setPosition(playEndPosUs);
        state = STATE_STOPPED;
        playingTimeline = null;
        PlaybackCallback cb = playbackCallback;
        if (cb != null) {
            cb.onPlaybackEOF(timeline);
        }
    }
}
