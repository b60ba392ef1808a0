/*
 * Wraps a native Player behind the Player2 interface, sending every native call to one background
 * HandlerThread and reporting playback state on the main thread. The control methods
 * setDataSource, start, pause and stop set an interim PRE_ state at once on the caller's thread,
 * then post the matching Internal method to workHandler, so native calls run in posting order
 * after the initialization the constructor posts first. Native PlayerCallback events are posted
 * back to mainHandler, where setState records the state, marks playback active and informs the
 * StateListener, while video size and seek completion also go to PlaybackListenerDispatcher.
 * Duration and positions are read straight from the native player only once playback is active,
 * and are 0 otherwise. Most methods first call PatchProxy.proxy with quickRedirect and run their
 * own body only when the result is not supported. release must be the last call, since it destroys
 * the native player and quits the worker looper.
 */
package com.belralin.playersdk.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.player.Player;
import com.xiaomi.player.callback.PlayerCallback;
import com.xiaomi.player.datastruct.VideoSize;
import com.xiaomi.player.enums.AVErrorState;
import com.xiaomi.player.enums.PlayerCacheType;
import com.xiaomi.player.enums.PlayerSeekingMode;
import com.xiaomi.player.enums.PlayerWorkingMode;
import com.xiaomi.utils.SystemUtil;
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher;

import java.util.Arrays;

public class MediaPlayerImpl implements Player2 {
    /**
     * Guarded by double-checked locking in loadNativeLibraries; it becomes true only after both
     * libraries load, so a failed load leaves it false and the next call tries again.
     */
    private static volatile boolean libraryLoaded = false;
    /**
     * Passed to every PatchProxy.proxy call here; when the returned result reports isSupported, a
     * method skips its own body, and the getters return the proxied value instead.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Written by setDataSource on the caller's thread and again by startPlaybackInternal on the
     * worker, read on the callback thread to tell http sources from others, and cleared by reset.
     */
    private String currentUrl;
    private Context context;
    private Handler workHandler;
    private PlayerCallback playerCallback;
    /**
     * Written on the caller's thread by the control methods (the PRE_ states) and on the main
     * thread by setState, and read on the native callback thread to drop duplicate buffering and
     * playing events.
     */
    private volatile PlayerState state;
    private Handler mainHandler;
    /**
     * Created on the worker thread by initPlayer and set back to null by destructPlayerInternal;
     * the getters run on the caller's thread and check for null because initialization may not
     * have run yet.
     */
    private volatile Player player;
    /**
     * True from setDataSource until stop; stop posts a native stop only while it is true, and
     * setState marks playback active only while it is true.
     */
    private boolean sourceOpened = false;
    /**
     * Becomes true on the first video frame; until then onStartBuffering and onStartPlaying are
     * ignored. stop clears it, and so does onPlayerStarted for a url that does not begin with
     * "http".
     */
    private boolean renderingStarted;
    /**
     * Set by setState on reaching PLAYING with a source open, cleared by stop; while it is false,
     * getDuration, getCurrentPosition and getBufferedPosition return 0 without asking the native
     * player.
     */
    private boolean playbackActive = false;
    private Player2.StateListener stateListener;
    private Player2.VideoSizeListener videoSizeListener;
    /**
     * Holds the first positive duration read from the native player; setDataSource and stop reset
     * it to 0 so the next source is asked again.
     */
    private volatile long cachedDuration;
    /**
     * Last mute value sent to the native player, used only on the worker thread; it starts false,
     * so setMuted(false) before any mute sends nothing.
     */
    private boolean muted;

    /**
     * Starts the worker thread and posts initPlayer as its first task, so every later posted
     * native call runs after the Player has been constructed; the state starts as IDLE.
     */
    public MediaPlayerImpl(Context context) {
        this.state = PlayerState.STATE_IDLE;
        this.context = context;
        // All calls into the native player run on this dedicated thread
        HandlerThread handlerThread = new HandlerThread("MediaPlayer");
        handlerThread.start();
        this.workHandler = new Handler(handlerThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Must come after workHandler is assigned, because initPlayerAsync posts to it.
        initPlayerAsync();
    }

    /**
     * Loads the two native libraries in this order exactly once per process; a failure is only
     * printed, leaves libraryLoaded false and lets a later call try again.
     */
    public static void loadNativeLibraries() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5248, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        if (!libraryLoaded) {
            synchronized (MediaPlayerImpl.class) {
                if (!libraryLoaded) {
                    try {
                        System.loadLibrary("c++_shared");
                        System.loadLibrary("player_only");
                        libraryLoaded = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Queues initPlayer on the worker thread rather than running it, so the constructor returns
     * without waiting for library loading or native setup.
     */
    private void initPlayerAsync() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5249, new Class[0],
                Void.TYPE).isSupported) {
            this.workHandler.post(() -> {
                this.initPlayer();
            });
        }
    }

    /**
     * Runs on the worker thread. The steps must stay in this order: the libraries and SystemUtil
     * are set up before any native object is made, and createCallback must run before
     * constructPlayer, which receives playerCallback.
     */
    private void initPlayer() {
        if (!PatchProxy
                .proxy(new Object[0], this, quickRedirect, false, 5287, new Class[0],
                        Void.TYPE)
                .isSupported) {
            loadNativeLibraries();
            SystemUtil.Init(this.context, 50007);
            createCallback();
            this.player = new Player();
            this.player.constructPlayer("", this.playerCallback,
                    PlayerWorkingMode.PlayerWorkingLipSyncMode, 0L);
            // Applied straight after construction, before any source is started, since start calls
            // queue after this task.
            this.player.setResolveDns(false);
        }
    }

    /**
     * Builds the PlayerCallback that the native player calls. Each handled event logs, then posts
     * a deferred method to mainHandler that calls setState, so listeners always hear state changes
     * on the main thread.
     */
    private void createCallback() {
        if (!PatchProxy
                .proxy(new Object[0], this, quickRedirect, false, 5250, new Class[0],
                        Void.TYPE)
                .isSupported) {
            // Native callbacks arrive off the main thread; state changes are posted to it
            this.playerCallback = new PlayerCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onPlayerStarted() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5291,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onPlayerStarted: ");
                        // For any url not beginning with "http", the rendering flag is cleared on
                        // start, so the next onVideoRenderingStart posts PLAYING again even if
                        // frames had already been rendered.
                        if (MediaPlayerImpl.this.currentUrl != null
                                && !MediaPlayerImpl.this.currentUrl.startsWith("http")) {
                            MediaPlayerImpl.this.renderingStarted = false;
                        }
                        MediaPlayerImpl.this.mainHandler.post(() -> {
                            this.deferredStarted();
                        });
                    }
                }

                @Override
                public void onPlayerPaused() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5293,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onPlayerPaused: ");
                        MediaPlayerImpl.this.mainHandler.post(() -> {
                            this.deferredPaused();
                        });
                    }
                }

                @Override
                public void onPlayerResumed() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5294,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onPlayerResumed: ");
                        MediaPlayerImpl.this.mainHandler.post(() -> {
                            this.deferredResumed();
                        });
                    }
                }

                @Override
                public void onPlayerStoped() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5292,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onPlayerStoped: ");
                        MediaPlayerImpl.this.mainHandler.post(() -> {
                            this.deferredStopped();
                        });
                    }
                }

                // Start-time-invalid, audio-rendering and first-packet events are accepted and
                // ignored; they change no state.
                @Override
                public void onStartWithTimeInvalid(long time) {}

                @Override
                public void onStartBuffering() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5289,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onStartBuffering: ");
                        // Buffering is reported only after the first video frame and only when the
                        // state is not already BUFFERING; a stall before the first frame leaves
                        // the state at PRE_START or STARTED.
                        if (MediaPlayerImpl.this.renderingStarted
                                && MediaPlayerImpl.this.state != PlayerState.STATE_BUFFERING) {
                            MediaPlayerImpl.this.mainHandler.post(() -> {
                                this.deferredBuffering();
                            });
                        }
                    }
                }

                @Override
                public void onStartPlaying() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5290,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onStartPlaying: ");
                        // Mirrors the buffering check: a playing event before the first video
                        // frame is ignored, because onVideoRenderingStart is what first moves the
                        // state to PLAYING.
                        if (MediaPlayerImpl.this.renderingStarted
                                && MediaPlayerImpl.this.state != PlayerState.STATE_PLAYING) {
                            MediaPlayerImpl.this.mainHandler.post(() -> {
                                this.deferredStartPlaying();
                            });
                        }
                    }
                }

                @Override
                public void onVideoRenderingStart() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5288,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onVideoRenderingStart: ");
                        // Only the first frame after a start or stop posts PLAYING; the flag is
                        // set right after posting, so repeated rendering events post nothing more.
                        if (!MediaPlayerImpl.this.renderingStarted) {
                            MediaPlayerImpl.this.mainHandler.post(() -> {
                                this.deferredRenderingPlaying();
                            });
                            MediaPlayerImpl.this.renderingStarted = true;
                        }
                    }
                }

                @Override
                public void onAudioRenderingStart() {}

                @Override
                public void onFirstPacketRecved() {}

                @Override
                public void onSeekCompleted() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5295,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onSeekCompleted: ");
                        MediaPlayerImpl.this.mainHandler.post(() -> {
                            this.dispatchSeekCompleted();
                        });
                    }
                }

                @Override
                public void onStreamEOF() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5296,
                            new Class[0], Void.TYPE).isSupported) {
                        Log.i("wlm", "onStreamEOF: ");
                        MediaPlayerImpl.this.mainHandler.post(() -> {
                            this.deferredEnded();
                        });
                    }
                }

                // A failed open is logged with its error state and becomes STATE_ERROR; the error
                // detail is not passed to the listener.
                @Override
                public void onOpenStreamFailed(AVErrorState avErrorState) {
                    if (!PatchProxy.proxy(new Object[]{avErrorState}, this, quickRedirect,
                            false, 5297, new Class[] {AVErrorState.class},
                            Void.TYPE).isSupported) {
                        Log.e("wlm", "MediaPlayer# onOpenStreamFailed: state:" + avErrorState);
                        MediaPlayerImpl.this.mainHandler.post(() -> {
                            this.deferredError();
                        });
                    }
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    if (!PatchProxy.proxy(new Object[]{videoSize}, this, quickRedirect, false,
                            5298, new Class[] {VideoSize.class}, Void.TYPE).isSupported) {
                        Log.d("wlm", "MediaPlayer# onVideoSizeChanged: ");
                        // The same VideoSize object is passed for both arguments; notifyVideoSize
                        // sends one to the videoSizeListener and the other to the dispatcher.
                        MediaPlayerImpl.this.mainHandler.post(() -> {
                            this.notifyVideoSize(videoSize, videoSize);
                        });
                    }
                }

                private void deferredRenderingPlaying() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5309,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_PLAYING);
                    }
                }

                private void deferredBuffering() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5308,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_BUFFERING);
                    }
                }

                private void deferredStartPlaying() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5307,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_PLAYING);
                    }
                }

                private void deferredStarted() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5306,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_STARTED);
                    }
                }

                private void deferredStopped() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5305,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_STOPPED);
                    }
                }

                private void deferredPaused() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5304,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_PAUSED);
                    }
                }

                private void deferredResumed() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5303,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_RESUMED);
                    }
                }

                // Seek completion is not a player state: it goes only to
                // PlaybackListenerDispatcher and never through setState or the stateListener.
                private static void dispatchSeekCompleted() {
                    if (!PatchProxy.proxy(new Object[0], null, quickRedirect, true, 5302,
                            new Class[0], Void.TYPE).isSupported) {
                        PlaybackListenerDispatcher.getInstance().onSeekCompleted();
                    }
                }

                private void deferredEnded() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5301,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_ENDED);
                    }
                }

                private void deferredError() {
                    if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5300,
                            new Class[0], Void.TYPE).isSupported) {
                        MediaPlayerImpl.this.setState(PlayerState.STATE_ERROR);
                    }
                }

                // Runs on the main thread; the first argument goes to videoSizeListener when one
                // is set, and the second always goes to PlaybackListenerDispatcher.
                private void notifyVideoSize(VideoSize videoSize, VideoSize videoSize2) {
                    if (!PatchProxy
                            .proxy(
                                    new Object[] {videoSize, videoSize2}, this,
                                    quickRedirect, false, 5299,
                                    new Class[] {VideoSize.class, VideoSize.class},
                                    Void.TYPE)
                            .isSupported) {
                        if (MediaPlayerImpl.this.videoSizeListener != null) {
                            MediaPlayerImpl.this.videoSizeListener.onVideoSizeChanged(
                                    videoSize.video_width, videoSize.video_height);
                        }
                        PlaybackListenerDispatcher.getInstance().onVideoSizeChanged(
                                videoSize2.video_width, videoSize2.video_height);
                    }
                }
            };
        }
    }

    /**
     * Runs on the main thread from the callback's deferred methods. A state equal to the current
     * one is ignored, so listeners see each change once; PRE_ states written directly elsewhere
     * never pass through here and are not reported.
     */
    private void setState(PlayerState playerState) {
        if (!PatchProxy.proxy(new Object[] {playerState}, this, quickRedirect, false, 5251,
                new Class[] {PlayerState.class}, Void.TYPE).isSupported) {
            if (this.state != playerState) {
                this.state = playerState;
                // Example: setDataSource sets PRE_START and sourceOpened, the native start event
                // moves the state to STARTED, and the first frame moves it to PLAYING, which sets
                // playbackActive and lets the getters read from the native player.
                if (this.state == PlayerState.STATE_PLAYING && this.sourceOpened) {
                    this.playbackActive = true;
                }
                // Copied into a local so a listener cleared by reset between the null check and
                // the call cannot be invoked as null.
                Player2.StateListener listener = this.stateListener;
                if (listener != null) {
                    listener.onStateChanged2(playerState);
                }
            }
        }
    }

    @Override
    public void setStateListener(Player2.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setVideoSizeListener(Player2.VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    @Override
    public void setDataSource(String url) {
        if (!PatchProxy.proxy(new Object[] {url}, this, quickRedirect, false, 5252,
                new Class[] {String.class}, Void.TYPE).isSupported) {
            this.cachedDuration = 0;
            if (TextUtils.isEmpty(url)) {
                Log.e("wlm", "MediaPlayer# start: empty videoUrl !");
                return;
            }
            Log.i("wlm", "MediaPlayer# start: " + this.sourceOpened);
            if (this.sourceOpened) {
                // Same url already starting or playing: nothing to do
                if (url.equals(this.currentUrl)
                        && this.state.getValue() >= PlayerState.STATE_PRE_START.getValue()
                        && this.state.getValue() <= PlayerState.STATE_RESUMED.getValue()) {
                    return;
                }
                // stop posts the native stop before the new start is posted, so the worker thread
                // stops the old source before opening the new one.
                stop();
            }
            this.sourceOpened = true;
            // Set directly, so the listener is not told about PRE_START; it hears STARTED once the
            // native player reports it.
            this.state = PlayerState.STATE_PRE_START;
            this.currentUrl = url;
            this.workHandler.post(() -> {
                this.startPlaybackInternal(url);
            });
        }
    }

    /**
     * Runs on the worker thread; currentUrl is written again here with the same value
     * setDataSource already stored.
     */
    private void startPlaybackInternal(String url) {
        if (!PatchProxy.proxy(new Object[] {url}, this, quickRedirect, false, 5286,
                new Class[] {String.class}, Void.TYPE).isSupported) {
            this.currentUrl = url;
            this.player.start(url, "", false);
        }
    }

    @Override
    public void start() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5253, new Class[0],
                Void.TYPE).isSupported) {
            Log.i("wlm", "MediaPlayer# resume: ");
            this.state = PlayerState.STATE_PRE_RESUME;
            this.workHandler.post(() -> {
                this.resumeInternal();
            });
        }
    }

    private void pauseInternal() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5285, new Class[0],
                Void.TYPE).isSupported) {
            this.player.pause();
        }
    }

    @Override
    public void pause() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5254, new Class[0],
                Void.TYPE).isSupported) {
            Log.i("wlm", "MediaPlayer# pause: ");
            this.state = PlayerState.STATE_PRE_PAUSE;
            this.workHandler.post(() -> {
                this.pauseInternal();
            });
        }
    }

    private void resumeInternal() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5284, new Class[0],
                Void.TYPE).isSupported) {
            this.player.resume();
        }
    }

    @Override
    public void stop() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5255, new Class[0],
                Void.TYPE).isSupported) {
            Log.i("wlm", "MediaPlayer# stop: " + this.sourceOpened);
            this.playbackActive = false;
            this.renderingStarted = false;
            this.cachedDuration = 0;
            if (this.sourceOpened) {
                this.sourceOpened = false;
                this.state = PlayerState.STATE_PRE_STOP;
                this.workHandler.post(() -> {
                    this.stopInternal();
                });
            }
        }
    }

    private void stopInternal() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5283, new Class[0],
                Void.TYPE).isSupported) {
            this.player.stop();
        }
    }

    @Override
    public void seekTo(long position) {
        if (!PatchProxy.proxy(new Object[] {new Long(position)}, this, quickRedirect, false,
                5256, new Class[] {long.class}, Void.TYPE).isSupported) {
            Log.i("wlm", "MediaPlayer# seekTo: " + position);
            this.workHandler.post(() -> {
                this.seekToInternal(position);
            });
        }
    }

    private void seekToInternal(long position) {
        if (!PatchProxy.proxy(new Object[] {new Long(position)}, this, quickRedirect, false,
                5282, new Class[] {long.class}, Void.TYPE).isSupported) {
            this.player.seekTo(position, PlayerSeekingMode.PlayerSeekingNormalMode);
        }
    }

    @Override
    public void setProgressOffset(long position) {
        if (!PatchProxy.proxy(new Object[] {new Long(position)}, this, quickRedirect, false,
                5257, new Class[] {long.class}, Void.TYPE).isSupported) {
            Log.i("wlm", "MediaPlayer# seekToPrecisely: " + position);
            this.workHandler.post(() -> {
                this.seekToPreciseInternal(position);
            });
        }
    }

    private void seekToPreciseInternal(long position) {
        if (!PatchProxy.proxy(new Object[] {new Long(position)}, this, quickRedirect, false,
                5281, new Class[] {long.class}, Void.TYPE).isSupported) {
            this.player.seekTo(position, PlayerSeekingMode.PlayerSeekingPreciseMode);
        }
    }

    private boolean isPlaybackActive() {
        return this.playbackActive;
    }

    @Override
    public long getDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                5258, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }

        if (this.cachedDuration > 0) {
            return this.cachedDuration;
        } else {
            if (this.player != null && this.isPlaybackActive()) {
                this.cachedDuration = this.player.duration();
                return this.cachedDuration;
            } else {
                return 0L;
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                5259, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }

        if (this.player != null && this.isPlaybackActive()) {
            return this.player.currentPlaybackTime();
        } else {
            return 0L;
        }
    }

    @Override
    public long getBufferedPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                5260, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }

        if (this.player != null && this.isPlaybackActive()) {
            return this.player.getCurrentCachePosition();
        } else {
            return 0L;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (!PatchProxy
                .proxy(new Object[] {surface}, this, quickRedirect, false, 5261,
                        new Class[] {Surface.class}, Void.TYPE)
                .isSupported) {
            this.workHandler.post(() -> {
                this.setSurfaceInternal(surface);
            });
        }
    }

    private void setSurfaceInternal(Surface surface) {
        if (!PatchProxy
                .proxy(new Object[] {surface}, this, quickRedirect, false, 5280,
                        new Class[] {Surface.class}, Void.TYPE)
                .isSupported) {
            this.player.setVideoSurface(surface);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        if (!PatchProxy
                .proxy(new Object[] {new Byte((byte) (mute ? 1 : 0))}, this, quickRedirect,
                        false, 5262, new Class[] {Boolean.TYPE}, Void.TYPE)
                .isSupported) {
            this.workHandler.post(() -> {
                this.setMutedInternal(mute);
            });
        }
    }

    /**
     * Runs on the worker thread; the native mute or unmute is sent only when the value differs
     * from the last one sent.
     */
    private void setMutedInternal(boolean mute) {
        if (!PatchProxy
                .proxy(new Object[] {new Byte((byte) (mute ? 1 : 0))}, this, quickRedirect,
                        false, 5279, new Class[] {Boolean.TYPE}, Void.TYPE)
                .isSupported) {
            if (this.muted != mute) {
                this.muted = mute;
                if (mute) {
                    this.player.muteAudio();
                } else {
                    this.player.unMuteAudio();
                }
            }
        }
    }

    @Override
    public void setUrls(String... urls) {
        if (!PatchProxy
                .proxy(new Object[] {urls}, this, quickRedirect, false, 5263,
                        new Class[] {String[].class}, Void.TYPE)
                .isSupported) {
            Log.i("wlm", "MediaPlayer# updateCacheUri: " + Arrays.toString(urls));
            this.workHandler.post(() -> {
                this.updateCacheUriInternal(urls);
            });
        }
    }

    private void updateCacheUriInternal(String[] cacheUris) {
        if (!PatchProxy
                .proxy(new Object[] {cacheUris}, this, quickRedirect, false, 5278,
                        new Class[] {String[].class}, Void.TYPE)
                .isSupported) {
            this.player.updateCacheUri(cacheUris);
        }
    }

    private void setCachePathInternal(String diskCachePath) {
        if (!PatchProxy
                .proxy(new Object[] {diskCachePath}, this, quickRedirect, false, 5277,
                        new Class[] {String.class}, Void.TYPE)
                .isSupported) {
            this.player.setCachePath(diskCachePath);
        }
    }

    @Override
    public void setCacheDirectory(String diskCachePath) {
        if (!PatchProxy
                .proxy(new Object[] {diskCachePath}, this, quickRedirect, false, 5264,
                        new Class[] {String.class}, Void.TYPE)
                .isSupported) {
            this.workHandler.post(() -> {
                this.setCachePathInternal(diskCachePath);
            });
        }
    }

    private void setAllFileSizeInternal(long maxByte) {
        if (!PatchProxy
                .proxy(new Object[] {new Long(maxByte)}, this, quickRedirect, false, 5276,
                        new Class[] {long.class}, Void.TYPE)
                .isSupported) {
            this.player.setAllFileSize(maxByte);
        }
    }

    @Override
    public void setMaxCacheSize(long maxByte) {
        if (!PatchProxy
                .proxy(new Object[] {new Long(maxByte)}, this, quickRedirect, false, 5265,
                        new Class[] {long.class}, Void.TYPE)
                .isSupported) {
            this.workHandler.post(() -> {
                this.setAllFileSizeInternal(maxByte);
            });
        }
    }

    @Override
    public void setCacheEnabled(boolean enable) {
        if (!PatchProxy
                .proxy(new Object[] {new Byte((byte) (enable ? 1 : 0))}, this,
                        quickRedirect, false, 5266, new Class[] {Boolean.TYPE}, Void.TYPE)
                .isSupported) {
            this.workHandler.post(() -> {
                this.setCacheEnabledInternal(enable);
            });
        }
    }

    private void setCacheEnabledInternal(boolean enable) {
        if (!PatchProxy
                .proxy(new Object[] {new Byte((byte) (enable ? 1 : 0))}, this,
                        quickRedirect, false, 5275, new Class[] {Boolean.TYPE}, Void.TYPE)
                .isSupported) {
            if (enable) {
                this.player.setEnableCacheType(PlayerCacheType.PlayerCacheAll);
            } else {
                this.player.setEnableCacheType(PlayerCacheType.PlayerCacheNo);
            }
        }
    }

    private void setNetworkAvailableInternal(boolean available) {
        if (!PatchProxy
                .proxy(new Object[] {new Byte((byte) (available ? 1 : 0))}, this,
                        quickRedirect, false, 5274, new Class[] {Boolean.TYPE}, Void.TYPE)
                .isSupported) {
            this.player.setWifiStatus(available);
        }
    }

    @Override
    public void setNetworkAvailable(boolean networkAvailable) {
        if (!PatchProxy
                .proxy(new Object[] {new Byte((byte) (networkAvailable ? 1 : 0))}, this,
                        quickRedirect, false, 5267, new Class[] {Boolean.TYPE}, Void.TYPE)
                .isSupported) {
            this.workHandler.post(() -> {
                this.setNetworkAvailableInternal(networkAvailable);
            });
        }
    }

    @Override
    public PlayerState getState() {
        return this.state;
    }

    @Override
    public void reset() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5269, new Class[0],
                Void.TYPE).isSupported) {
            Log.i("wlm", "MediaPlayer# reset: ");
            stop();
            this.state = PlayerState.STATE_IDLE;
            this.workHandler.post(() -> {
                this.clearSurfaceInternal();
            });
            this.currentUrl = null;
            this.setStateListener((Player2.StateListener) null);
            this.setVideoSizeListener((Player2.VideoSizeListener) null);
        }
    }

    private void clearSurfaceInternal() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5272, new Class[0],
                Void.TYPE).isSupported) {
            // Detaches the surface from the native player; the player itself stays alive until
            // release.
            this.player.setVideoSurface((Surface) null);
        }
    }

    @Override
    public void release() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5270, new Class[0],
                Void.TYPE).isSupported) {
            Log.i("wlm", "MediaPlayer# release: ");
            reset();
            this.workHandler.post(() -> {
                this.destructPlayerInternal();
                this.workHandler.getLooper().quitSafely();
            });
        }
    }

    /**
     * Runs on the worker thread; the native player is destroyed before SystemUtil is
     * uninitialized, and nulling player makes the getters return 0 from then on.
     */
    private void destructPlayerInternal() {
        if (!PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5271, new Class[0],
                Void.TYPE).isSupported) {
            this.player.destructPlayer();
            SystemUtil.UnInit();
            this.player = null;
        }
    }
}
