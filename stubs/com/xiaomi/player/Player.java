// Stand-in for the Xiaomi native player SDK's Player; no registry serves it; plain stand-in.
package com.xiaomi.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.xiaomi.player.callback.PlayerCallback;
import com.xiaomi.player.datastruct.VideoSize;
import com.xiaomi.player.enums.AVErrorState;
import com.xiaomi.player.enums.PlayerCacheType;
import com.xiaomi.player.enums.PlayerSeekingMode;
import com.xiaomi.player.enums.PlayerWorkingMode;

import java.io.File;
import java.util.Locale;

/**
 * A player without a decoder or renderer. It checks the source, "prepares" asynchronously on the
 * main looper, and then runs a position clock on SystemClock.uptimeMillis() while playing (so a
 * paused Robolectric clock drives it). When the position reaches the duration it sends
 * onStreamEOF.
 *
 * Sources: http/https and content URLs are accepted as they are; file:// URLs and bare absolute
 * paths must name an existing file; anything else (or null/empty) gets onOpenStreamFailed.
 * Duration and size: the optional query parameters {@code duration} (ms), {@code width} and
 * {@code height} of the URL; otherwise 15000 ms and 720x1280. The real file is never read.
 *
 * Methods may be called from any thread; every callback is posted to the main looper.
 */
public class Player {
    private static final long DEFAULT_DURATION_MS = 15000L;
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Token for the pending end-of-stream post, so it can be cancelled alone. */
    private final Object eofToken = new Object();
    private final Object lock = new Object();

    private PlayerCallback callback;
    /** Bumped by start, stop and destructPlayer; posts of an older session are dropped. */
    private int session;
    private boolean opened;
    private boolean prepared;
    private boolean paused;
    private boolean ended;
    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    /** Position at the last clock start or stop. */
    private long basePositionMs;
    /** uptimeMillis when the clock last started, or -1 while it is stopped. */
    private long clockStartMs = -1L;
    private boolean muted;

    public Player() {
    }

    /** Keeps the callback; the other arguments are accepted and ignored. */
    public void constructPlayer(String config, PlayerCallback callback, PlayerWorkingMode mode,
            long flags) {
        synchronized (lock) {
            this.callback = callback;
        }
    }

    public void setResolveDns(boolean resolveDns) {
        // No network access in the stand-in.
    }

    /**
     * Opens {@code url} and starts playing it once "prepared": onPlayerStarted,
     * onVideoSizeChanged and onVideoRenderingStart follow on the main looper. A bad source gets
     * onOpenStreamFailed instead. The second and third arguments are ignored.
     */
    public void start(String url, String extra, boolean flag) {
        final int mySession;
        final boolean valid = isPlayableSource(url);
        synchronized (lock) {
            mySession = ++session;
            mainHandler.removeCallbacksAndMessages(eofToken);
            opened = valid;
            prepared = false;
            paused = false;
            ended = false;
            basePositionMs = 0L;
            clockStartMs = -1L;
            durationMs = valid ? queryLong(url, "duration", DEFAULT_DURATION_MS) : 0L;
            videoWidth = valid ? (int) queryLong(url, "width", DEFAULT_WIDTH) : 0;
            videoHeight = valid ? (int) queryLong(url, "height", DEFAULT_HEIGHT) : 0;
        }
        if (!valid) {
            post(mySession, () -> {
                PlayerCallback cb = currentCallback();
                if (cb != null) {
                    cb.onOpenStreamFailed(AVErrorState.OPEN_FAILED);
                }
            });
            return;
        }
        post(mySession, this::finishPrepare);
    }

    /** Runs on the main looper: reports the open, the size and the first frame, then plays. */
    private void finishPrepare() {
        PlayerCallback cb;
        VideoSize size;
        synchronized (lock) {
            prepared = true;
            cb = callback;
            size = new VideoSize(videoWidth, videoHeight);
        }
        if (cb != null) {
            cb.onPlayerStarted();
            cb.onVideoSizeChanged(size);
        }
        synchronized (lock) {
            // A pause or stop sent from a callback above wins over the automatic start.
            if (!opened || !prepared) {
                return;
            }
            if (!paused) {
                startClockLocked();
            }
        }
        if (cb != null) {
            cb.onVideoRenderingStart();
        }
    }

    public void pause() {
        synchronized (lock) {
            if (!opened || paused) {
                return;
            }
            paused = true;
            stopClockLocked();
        }
        postPlain(() -> {
            PlayerCallback cb = currentCallback();
            if (cb != null) {
                cb.onPlayerPaused();
            }
        });
    }

    public void resume() {
        synchronized (lock) {
            if (!opened || !paused) {
                return;
            }
            paused = false;
            if (prepared && !ended) {
                startClockLocked();
            }
        }
        postPlain(() -> {
            PlayerCallback cb = currentCallback();
            if (cb != null) {
                cb.onPlayerResumed();
            }
        });
    }

    /** Closes the source; position and duration go back to 0. */
    public void stop() {
        synchronized (lock) {
            if (!opened) {
                return;
            }
            session++;
            mainHandler.removeCallbacksAndMessages(eofToken);
            opened = false;
            prepared = false;
            paused = false;
            ended = false;
            clockStartMs = -1L;
            basePositionMs = 0L;
            durationMs = 0L;
        }
        postPlain(() -> {
            PlayerCallback cb = currentCallback();
            if (cb != null) {
                cb.onPlayerStoped();
            }
        });
    }

    /**
     * Moves the position (clamped to [0, duration]); both modes are exact. Before "prepared" it
     * sets the start position. After the end of stream, a seek while not paused plays again and
     * also sends onStartPlaying.
     */
    public void seekTo(long positionMs, PlayerSeekingMode mode) {
        final boolean restarted;
        synchronized (lock) {
            if (!opened) {
                return;
            }
            long target = Math.max(0L, Math.min(positionMs, durationMs));
            boolean wasRunning = clockStartMs >= 0L;
            stopClockLocked();
            basePositionMs = target;
            restarted = ended && prepared && !paused;
            ended = false;
            if (wasRunning || restarted) {
                startClockLocked();
            }
        }
        final int mySession = currentSession();
        post(mySession, () -> {
            PlayerCallback cb = currentCallback();
            if (cb != null) {
                cb.onSeekCompleted();
                if (restarted) {
                    cb.onStartPlaying();
                }
            }
        });
    }

    /** Duration in ms once prepared, else 0. */
    public long duration() {
        synchronized (lock) {
            return prepared ? durationMs : 0L;
        }
    }

    /** Position in ms from the clock. */
    public long currentPlaybackTime() {
        synchronized (lock) {
            return positionLocked();
        }
    }

    /** The whole stream counts as cached once prepared. */
    public long getCurrentCachePosition() {
        synchronized (lock) {
            return prepared ? durationMs : 0L;
        }
    }

    public void setVideoSurface(Surface surface) {
        // Nothing is rendered.
    }

    public void muteAudio() {
        synchronized (lock) {
            muted = true;
        }
    }

    public void unMuteAudio() {
        synchronized (lock) {
            muted = false;
        }
    }

    public void updateCacheUri(String[] uris) {
        // No pre-caching in the stand-in.
    }

    public void setCachePath(String path) {
        // No disk cache in the stand-in.
    }

    public void setAllFileSize(long maxBytes) {
        // No disk cache in the stand-in.
    }

    public void setEnableCacheType(PlayerCacheType type) {
        // No disk cache in the stand-in.
    }

    public void setWifiStatus(boolean wifi) {
        // No network access in the stand-in.
    }

    /** Drops the callback and every pending post; the player is unusable afterwards. */
    public void destructPlayer() {
        synchronized (lock) {
            session++;
            mainHandler.removeCallbacksAndMessages(null);
            callback = null;
            opened = false;
            prepared = false;
            clockStartMs = -1L;
            basePositionMs = 0L;
            durationMs = 0L;
        }
    }

    // ---- clock ----

    private long positionLocked() {
        if (!opened) {
            return 0L;
        }
        if (clockStartMs < 0L) {
            return basePositionMs;
        }
        long elapsed = SystemClock.uptimeMillis() - clockStartMs;
        return Math.min(durationMs, basePositionMs + elapsed);
    }

    /** Starts the clock from basePositionMs and schedules onStreamEOF at the duration. */
    private void startClockLocked() {
        long now = SystemClock.uptimeMillis();
        clockStartMs = now;
        mainHandler.removeCallbacksAndMessages(eofToken);
        final int mySession = session;
        long remaining = Math.max(0L, durationMs - basePositionMs);
        mainHandler.postAtTime(() -> onEndReached(mySession), eofToken, now + remaining);
    }

    private void stopClockLocked() {
        if (clockStartMs >= 0L) {
            basePositionMs = positionLocked();
            clockStartMs = -1L;
        }
        mainHandler.removeCallbacksAndMessages(eofToken);
    }

    private void onEndReached(int forSession) {
        PlayerCallback cb;
        synchronized (lock) {
            if (forSession != session || !opened || clockStartMs < 0L) {
                return;
            }
            clockStartMs = -1L;
            basePositionMs = durationMs;
            ended = true;
            cb = callback;
        }
        if (cb != null) {
            cb.onStreamEOF();
        }
    }

    // ---- helpers ----

    private int currentSession() {
        synchronized (lock) {
            return session;
        }
    }

    private PlayerCallback currentCallback() {
        synchronized (lock) {
            return callback;
        }
    }

    /** Posts to the main looper; dropped if start/stop/destruct ran in between. */
    private void post(final int forSession, final Runnable r) {
        mainHandler.post(() -> {
            if (currentSession() == forSession) {
                r.run();
            }
        });
    }

    /** Posts a plain notification (paused/resumed/stopped) to the main looper. */
    private void postPlain(Runnable r) {
        mainHandler.post(r);
    }

    private static boolean isPlayableSource(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")
                || lower.startsWith("content://")) {
            return true;
        }
        if (lower.startsWith("file://")) {
            String path = Uri.parse(url).getPath();
            return path != null && new File(path).isFile();
        }
        if (url.startsWith("/")) {
            return new File(url).isFile();
        }
        return false;
    }

    /** Reads a positive numeric query parameter, or returns the default. */
    private static long queryLong(String url, String name, long def) {
        try {
            String value = Uri.parse(url).getQueryParameter(name);
            if (value != null) {
                long parsed = Long.parseLong(value.trim());
                if (parsed > 0L) {
                    return parsed;
                }
            }
        } catch (RuntimeException ignored) {
            // Opaque URI or not a number: use the default.
        }
        return def;
    }
}
