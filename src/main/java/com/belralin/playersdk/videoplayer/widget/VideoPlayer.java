/*
 * Shows video from a player obtained from PlayerManager on a TextureView, sizes itself to the
 * reported video aspect ratio, and manages audio focus around playback. Playback needs both a URL
 * from setSource and a Surface from onSurfaceTextureAvailable, and whichever arrives second
 * triggers startIfPrepared. Player state changes come back through onStateChanged2, which loops or
 * stops at the end, dispatches onStart once per ready cycle, and then forwards the state to an
 * outside listener. Focus is requested when playback starts or resumes and given up on pause, stop
 * and reset, and focus callbacks pause and later resume playback through the resumeAfterFocus
 * flag.
 */
package com.belralin.playersdk.videoplayer.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;

import com.belralin.playersdk.videoplayer.R;
import com.belralin.playersdk.videoplayer.controller.PlayInterceptor;
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher;
import com.belralin.playersdk.videoplayer.player.Player2;
import com.belralin.playersdk.videoplayer.player.PlayerManager;
import com.belralin.playersdk.videoplayer.player.PlayerState;
import com.belralin.playersdk.videoplayer.util.ViewUtils;

public class VideoPlayer extends AspectRatioFrameLayout implements Player2.StateListener, Player2.VideoSizeListener {
    private static final String TAG = VideoPlayer.class.getSimpleName();

    private CustomTextureView textureView;
    private Surface surface;

    private int videoWidth;
    private int videoHeight;

    private long startPosition;

    private Player2 mediaPlayer;
    private String videoUrl;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * True only while playback was paused by a focus loss; explicit pause, resume, stop and reset
     * clear it, so a later focus gain does not restart playback the caller paused.
     */
    private boolean resumeAfterFocus;
    private boolean muted;
    private boolean loopPlayback;
    private PlayInterceptor playInterceptor;
    private Player2.StateListener stateListener; // record listener from outside setter
    /**
     * Together with startPending, gates onStart: both must be true when STATE_PLAYING arrives, and
     * notifyStarted clears them so onStart fires once until a surface callback, startPlayback or
     * reset sets them again.
     */
    public boolean surfaceReady = false;
    private boolean startPending = false; // indicate whether start callback should be notified
    private boolean playbackEnded = false;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_video_view, this);
        textureView = findViewById(R.id.player_video_surface_view);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        // Mode 0 holds until the first video size arrives, when onVideoSizeChanged switches to 1
        // or 3.
        setResizeMode(0);
        initPlayer();
        initAudioFocusListener();
    }

    private void initPlayer() {
        mediaPlayer = PlayerManager.getPlayer(getContext().getApplicationContext());
        // Clears whatever state the player object held before this view attaches its listeners to
        // it.
        mediaPlayer.reset();
        mediaPlayer.setStateListener(this);
        mediaPlayer.setVideoSizeListener(this);
    }

    private void initAudioFocusListener() {
        // When a listener already exists, the focus held through it is given up before it is
        // replaced; in the constructor path it is still null.
        if (null != audioFocusListener) {
            setAudioFocus(false);
            audioFocusListener = null;
        }
        audioFocusListener = new AudioFocusListener();
    }

    /**
     * Stores the source and tries to start; without a surface yet, the start is retried when
     * onSurfaceTextureAvailable calls startIfPrepared.
     */
    void setSource(String videoUrl, long progressOffset) {
        this.videoUrl = videoUrl;
        this.startPosition = progressOffset;
        startIfPrepared();
    }

    /**
     * Two required parameters: surface and videoUrl.
     */
    private void startIfPrepared() {
        // An empty or null URL is reported as an error to the dispatcher instead of starting.
        if (TextUtils.isEmpty(videoUrl)) {
            Log.e(TAG, "videoUrl cannot be null!");
            PlaybackListenerDispatcher.getInstance().onError();
            return;
        }

        // Making the texture view visible lets its surface be created, and the availability
        // callback then calls this method again.
        if (surface == null) {
            Log.e(TAG, "surface is null!");
            ViewUtils.setViewVisible(textureView, true);
            return;
        }

        // The interceptor can veto the start; nothing retries here, so a later resume or restart
        // must call again.
        if (playInterceptor != null && playInterceptor.shouldIntercept()) {
            Log.e("wlm", TAG + "# startIfPrepared: play intercepted!!");
            return;
        }

        startPlayback();
    }

    private void startPlayback() {
        playbackEnded = false;
        startPending = true;

        mediaPlayer.setSurface(surface);
        mediaPlayer.setDataSource(videoUrl);
        
        // Only a positive offset is applied; 0 leaves the player at its default start position.
        if (startPosition > 0) {
            mediaPlayer.setProgressOffset(startPosition);
        }

        mediaPlayer.setStateListener(this);
        mediaPlayer.setVideoSizeListener(this);

        setAudioFocus(true);

        // Starting fresh discards any pending focus-resume, so a later focus gain does not call
        // start again.
        resumeAfterFocus = false;
    }

    /**
     * A paused player continues in place; a stopped, idle or failed one is started over from the
     * stored URL and offset. In any other state only the flag is cleared.
     */
    void resume() {
        if (mediaPlayer != null) {
            if (isPaused()) {
                setAudioFocus(true);
                mediaPlayer.start();
            } else if (isStopped() || getMediaState() == PlayerState.STATE_ERROR){
                Log.e("wlm", TAG + "# resume: current state " + getMediaState());
                startIfPrepared();
            }
        }
        resumeAfterFocus = false;
    }

    void pause() {
        setAudioFocus(false);
        if (isPlaying() ) {
            mediaPlayer.pause();
        }
        resumeAfterFocus = false;
    }

    /**
     * Returns early when already paused by focus loss so the flag survives repeated losses; the
     * flag is set only if playback was actually running, so a gain never starts what the caller
     * had paused.
     */
    void pauseForFocusLoss() {
        if (resumeAfterFocus) {
            return;
        }
        setAudioFocus(false);
        if (isPlaying() ) {
            mediaPlayer.pause();
            resumeAfterFocus = true;
        }
    }

    void resumeAfterFocusGain() {
        if (!resumeAfterFocus) {
            return;
        }

        if (isPaused()) {
            setAudioFocus(true);
            mediaPlayer.start();
        } else if (isStopped()) {
            Log.e("wlm", TAG + "# autoResume: current state " + getMediaState());
            startPlayback();
        }
        resumeAfterFocus = false;
    }

    void stop() {
        setAudioFocus(false);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Clearing the offset makes a later start or restart begin at position 0 instead of the
        // old offset.
        startPosition = 0;
        resumeAfterFocus = false;
    }

    /**
     * Stopped starts over, paused resumes and seeks to progress 0; in other states such as playing
     * this does nothing.
     */
    void restart() {
        if (isStopped()) {
            startIfPrepared();
        } else if (isPaused()) {
            resume();
            seekToProgress(0);
        }
    }

    void reset() {
        Log.i("wlm", TAG + "# resetPlayer: ");
        loopPlayback = false;
        playbackEnded = false;
        startPosition = 0;
        resumeAfterFocus = false;
        setAudioFocus(false);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        // Both flags are set so the next STATE_PLAYING dispatches onStart even without a new
        // surface callback.
        surfaceReady = true;
        startPending = true;
        videoUrl = null;
    }

    void seekToProgress(int progress){
        if (mediaPlayer != null) {
            // Progress is per mille of the duration: duration 60000 and progress 250 give 60000 *
            // 250 / 1000 = 15000; multiplying first keeps precision in long arithmetic.
            long time = getDuration() * progress / 1000L;
            mediaPlayer.seekTo(time);
        }
    }

    void seekTo(long position){
        if (mediaPlayer != null) {
            mediaPlayer.setProgressOffset(position);
        }
    }

    PlayerState getMediaState() {
        if (mediaPlayer != null) {
            return mediaPlayer.getState();
        }
        // Without a player the state is IDLE, which isStopped counts as stopped.
        return PlayerState.STATE_IDLE;
    }

    long getDuration(){
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    long getCurrentPosition(){
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    long getCurrentCachePosition(){
        if (mediaPlayer != null) {
            return mediaPlayer.getBufferedPosition();
        }
        return 0;
    }

    boolean isPlaying(){
        int state = getMediaState().getValue();
        // Relies on PlayerState's numeric values: every state whose value lies between STARTED and
        // RESUMED inclusive counts as playing, so reordering those values changes this result.
        return state >= PlayerState.STATE_STARTED.getValue() && state <= PlayerState.STATE_RESUMED.getValue();
    }

    boolean isPaused() {
        return getMediaState() == PlayerState.STATE_PAUSED || getMediaState() == PlayerState.STATE_PRE_PAUSE;
    }

    boolean isStopped() {
        return getMediaState() == PlayerState.STATE_PRE_STOP
                || getMediaState() == PlayerState.STATE_STOPPED
                || getMediaState() == PlayerState.STATE_ENDED
                || getMediaState() == PlayerState.STATE_IDLE;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void onVideoSizeChanged(float width, float height) {
        videoWidth = (int) width;
        videoHeight = (int) height;

        // A zero height gives ratio 1 rather than an infinite or NaN ratio; 1920x1080 gives about
        // 1.78 and mode 1, 720x1280 gives 0.5625 and mode 3, and square video counts as landscape.
        float ratio = (height == 0 ? 1 : width / height);
        setAspectRatio(ratio);

        int resizeMode = width >= height ? 1 : 3;
        setResizeMode(resizeMode);
    }

    void setVideoSilence(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            mediaPlayer.setMuted(muted);
        }
        // Muting gives up focus and unmuting requests it, whether or not the player is playing.
        setAudioFocus(!muted);
    }

    void setLoopPlayback(boolean loopPlayback) {
        this.loopPlayback = loopPlayback;
    }

    String getVideoUrl() {
        return videoUrl;
    }

    private void notifyStarted() {
        if (surfaceReady) {
            surfaceReady = false;

            if (startPending) {
                PlaybackListenerDispatcher.getInstance().onStart();
                startPending = false;
            }
        }

    }

    /**
     * Looping rewinds through setProgressOffset(0) and notifies a loop start; otherwise stop()
     * releases focus and clears the start offset before the end is marked.
     */
    private void handleCompletion() {
        if (loopPlayback) {
            mediaPlayer.setProgressOffset(0);
            PlaybackListenerDispatcher.getInstance().onLoopStart();
        } else {
            stop();
            playbackEnded = true;
        }
    }

    @Override
    public void onStateChanged2(PlayerState state) {
        switch (state) {
            case STATE_ENDED:
                handleCompletion();
                break;
            case STATE_PLAYING:
                notifyStarted();
                break;
        }

        // The outside listener runs after the internal handling, so it sees the state after any
        // loop or stop work above.
        if (stateListener != null) {
            stateListener.onStateChanged2(state);
        }
    }

    public void setOnStateChangedListener(Player2.StateListener listener) {
        stateListener = listener;
    }

    void setPlayInterceptor(PlayInterceptor interceptor) {
        playInterceptor = interceptor;
    }


    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.d(TAG, "c  width==  " + width + " height== ");
            // Setting surfaceReady here arms onStart for the next STATE_PLAYING; startIfPrepared
            // then starts at once if a URL is already stored.
            surfaceReady = true;
            setKeepScreenOn(true);
            VideoPlayer.this.surface=new Surface(surface);
            startIfPrepared();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i(TAG, "onSurfaceTextureDestroyed: ");
            // Dropping the Surface makes startIfPrepared wait for the next texture; returning true
            // lets the TextureView release the SurfaceTexture itself.
            if (VideoPlayer.this.surface != null) {
                VideoPlayer.this.surface.release();
                VideoPlayer.this.surface = null;
            }
            return true;
        }
    };

    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        AudioFocusListener() {}

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i("wlm", TAG + "# onAudioFocusChange: " + focusChange);

            switch (focusChange) {
                // Every kind of gain resumes only when an earlier focus loss paused playback.
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    resumeAfterFocusGain();
                    break;
                // A permanent loss pauses, marking resumeAfterFocus only if playback was running,
                // and gives focus up.
                case AudioManager.AUDIOFOCUS_LOSS:
                    pauseForFocusLoss();
                    setAudioFocus(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Focus is kept here, so the gain callback can resume playback.
                    if (!resumeAfterFocus && isPlaying()) {
                        mediaPlayer.pause();
                        resumeAfterFocus = true;
                    }
                    break;
            }
        }
    }

    /**
     * Returns without a listener; a gain request is ignored while muted so silent playback does
     * not take focus, while a release always goes ahead. Requests use transient gain on the music
     * stream.
     */
    private void setAudioFocus(boolean gain) {
        Context context = getContext().getApplicationContext();

        if (null == audioFocusListener) {
            return;
        }

        if (gain && muted) {
            return;
        }

        // do switch audio focus
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            if (gain) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
    }
}
