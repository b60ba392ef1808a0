/*
 * Wraps an ExoPlayer PlayerView inside a ConstraintLayout and turns the player's callbacks into a
 * PlayerState value and ViewListener notifications. setPlayer attaches a player. setVideoData
 * stores a video and prepares it through loadVideo, and playback is then driven by resume, pause
 * and setPlayWhenReady. Audio focus changes call back into resume and pause. onPlayerStateChanged,
 * onPositionDiscontinuity and onPlayerError update mState and the paused, discontinuity and
 * window-index fields; resetPlaybackState clears those fields when releasePlayer detaches the
 * player. A self-rescheduling runnable reports progress, and setOverlay keeps one overlay view
 * inside the player's overlay frame.
 */
package com.galbelix.player

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.aa
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.video.VideoListener
import com.galbelix.player.core.Overlay
import com.galbelix.player.core.PlayerState
import com.galbelix.player.listener.StateListener

open class BasePlayerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr), Player.EventListener, VideoListener, PlayerControl {

    val mPlayerView get() = playerView

    val mPlayer get() = exoPlayer

    var mState: PlayerState
        get() = state
        set(value) {
            // Setting the same state again is ignored, so onStateChanged and its listeners hear
            // each change only once.
            if (value == state) return
            state = value
            onStateChanged(state)
        }

    /**
     * Subclasses that override this must call super, or ViewListeners stop receiving
     * onStateChanged.
     */
    open fun onStateChanged(state: PlayerState) {
        notifyStateChanged(state)
    }

    private var playerView: PlayerView? = null
    private var exoPlayer: aa? = null
    private var videoData: VideoData? = null
    private var overlayView: Overlay? = null
    private var textureView: TextureView? = null
    /**
     * Window index seen at the previous discontinuity. handleDiscontinuity compares against it to
     * detect a restart of the same window.
     */
    private var lastWindowIndex = 0
    /**
     * Set by notifyPause and cleared by notifyResume, so the next ready-and-playing state is
     * reported as RESUME instead of PLAY.
     */
    private var paused = false
    /**
     * Number of restarts of the same window since the last setVideoData or release. It is passed
     * to onDiscontinuity.
     */
    private var discontinuityCount = 0

    /**
     * Created lazily by findCachedView.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Only reset() uses these: it calls onReset on each one and then drops them.
     */
    private var stateListeners = mutableListOf<StateListener>()
    private var viewListeners = mutableListOf<ViewListener>()

    /**
     * 保存声音
     */
    private var savedVolume = 1f

    /**
     * Added to the player in setPlayer and removed in releasePlayer.
     */
    private var rendererListener = EventLogger(null)


    override fun getPlayerState() = state

    private var state: PlayerState = PlayerState.IDLE

    /**
     * Reposts itself after every run until the player is gone; the early return below ends the
     * loop without reposting.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            if (mPlayer == null) return
            val duration = mPlayer!!.y()

            if (duration > 0) {
                // Example: z() of 30000 over y() of 120000 gives a progress of 0.25. The duration
                // check above avoids dividing by zero.
                val progress = (mPlayer!!.z() * 1f / duration)
                notifyProgress(progress, mPlayer!!.g().toFloat(), duration)
            }

            val config = videoData?.config()
            // Read on each run, so a new video's interval takes effect on the next tick.
            val interval = config?.progressInterval() ?: 1000L

            postDelayed(this, interval)
        }
    }

    private val visibilityListener =
            PlayerControlView.VisibilityListener { visibility -> notifyControllerVisibility(visibility == View.VISIBLE) }

    private var controllerContainer: ViewGroup? = null

    /**
     * Any kind of focus loss, including the duckable kind, pauses playback; regaining focus
     * resumes it.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> resume()
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> pause()
        }
    }

    private var audioManager: AudioManager? = null


    init {
        // Inflated with no parent, so the layout's own root parameters are dropped and replaced
        // below.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_player_view, null)
        playerView = root as PlayerView
        playerView!!.setControllerVisibilityListener(visibilityListener)
        controllerContainer = playerView!!.findViewById(R.id.controller_container)
        // A size of 0 with all four edges constrained to the parent makes the PlayerView fill this
        // layout. Index 0 places it beneath any later children.
        val params = ConstraintLayout.LayoutParams(0, 0)
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        addView(playerView, 0, params)

        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    override fun setVideoData(videoData: VideoData) {
        // The counters are cleared before loading, so events from the new video start from zero.
        // The data is kept even if loadVideo fails, so setPlayWhenReady(true) can load it later.
        paused = false
        discontinuityCount = 0
        this.videoData = videoData
        lastWindowIndex = 0
        playerView?.resizeMode = computeResizeMode(videoData.videoRatio(), videoData.config().viewRatio())
        loadVideo(videoData)
    }

    /**
     * 根据视频最初的比例[videoRatio]和控件比例[viewRatio]计算适当的resizeMode
     */
    fun computeResizeMode(videoRatio: Float, viewRatio: Float): Int {
        // Example: a video ratio of 1.78 against a view ratio of 1.5 gives FIXED_WIDTH. A video
        // ratio of 0.56 against a view ratio of 1.78 gives ZOOM only if ScreenHelper.getRatio is
        // at most 1.78; otherwise it falls through to FIXED_WIDTH.
        if (videoRatio > viewRatio) {
            return AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        } else if (videoRatio <= viewRatio && ScreenHelper.getRatio(context) <= viewRatio) {
            return AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
        return AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
    }

    fun isActive() = state != PlayerState.IDLE && state != PlayerState.STOP

    private fun loadVideo(videoData: VideoData): Boolean {
        if (exoPlayer == null) return false
        // A null url makes the comparison null != false, which is true, so both null and empty
        // urls stop here.
        if (videoData.url()?.isEmpty() != false) return false

        // The stored position is restored only when the config asks for it and a real window index
        // was saved.
        if (videoData.config().restorePosition() && videoData.windowIndex() != C.INDEX_UNSET) {
            exoPlayer!!.a(videoData.windowIndex(), videoData.position())
        }

        exoPlayer!!.a(false)

        exoPlayer!!.a(if (videoData.config().isLoop()) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF)

        // savedVolume is captured before the silence step, so unmuting later has a value to go
        // back to. A volume of zero, left by an earlier silent video, does not replace it, and a
        // video with sound plays at the saved volume.
        if (exoPlayer!!.K() > 0f) savedVolume = exoPlayer!!.K()
        exoPlayer!!.a(if (videoData.config().isSilence()) 0f else savedVolume)

        // The media source is set last, after repeat mode, position and volume, and only then are
        // listeners told the video loaded.
        exoPlayer!!.a(UrlHelper.getMediaSource(videoData.url()!!))

        notifyVideoLoaded()

        return true
    }

    open fun setVideoSilence(silence: Boolean) {
        // The config is updated as well, so a later loadVideo and the audio focus check in
        // requestAudioFocus follow the new setting.
        videoData?.config()?.setSilence(silence)
        if (exoPlayer != null) {
            val volume = if (silence) {
                if (exoPlayer?.K()!! > 0f) {
                    savedVolume = exoPlayer?.K()!!
                }
                0f
            } else {
                savedVolume
            }
            exoPlayer?.a(volume)
        }
    }

    override fun setPlayer(player: PlayerProvider) {
        // If the provider has no player, the method returns and any player already attached stays
        // in place.
        exoPlayer = player.getPlayer() ?: return
        exoPlayer?.a(rendererListener)
        playerView!!.player = exoPlayer
        playerView!!.hideController()

        // The same three listeners are removed in releasePlayer, which must run before another
        // player is attached.
        exoPlayer!!.a(this as Player.EventListener)
        exoPlayer!!.a(this as VideoListener)
    }

    override fun releasePlayer(release: Boolean) {
        exoPlayer ?: return

        if (release) {
            // d() runs only when release is true. With false, only this view's listeners and its
            // binding to the player are removed.
            exoPlayer!!.d()
        }
        // STOP is set before the listeners are removed, so observers still hear it and then onStop
        // from resetPlaybackState.
        mState = PlayerState.STOP
        resetPlaybackState()

        exoPlayer?.b(rendererListener)
        exoPlayer!!.b(this as Player.EventListener)
        exoPlayer!!.b(this as VideoListener)
        playerView!!.player = null
        exoPlayer = null
    }

    override fun setTextureView(textureView: TextureView) {
        val frame = playerView!!.findViewById<ViewGroup>(R.id.exo_content_frame)
        // If the content frame already starts with a TextureView, the given view is not added and
        // the stored reference is left unchanged.
        if (frame.getChildAt(0) !is TextureView) {
            textureView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            frame.addView(textureView, 0)
            this.textureView = textureView
        }
    }

    override fun releaseTextureView() {
        // A CustomTextureView gets deferRelease before it is removed from its parent.
        if (textureView is CustomTextureView) {
            (textureView as CustomTextureView).deferRelease()
        }
        (textureView?.parent as? ViewGroup)?.removeView(textureView)
        textureView = null
    }

    open fun setUseController(useController: Boolean) {
        playerView?.useController = useController
    }

    override fun resume() {
        requestAudioFocus(true)
        setPlayWhenReady(false)
    }

    override fun pause() {
        requestAudioFocus(false)
        exoPlayer?.a(false)
    }

    override fun reset() {
        requestAudioFocus(false)
        releaseListeners()
        clearOverlay()
        // onReset has already run for state listeners, so they are notified once before both lists
        // are emptied.
        viewListeners.clear()
        stateListeners.clear()
    }

    private fun releaseListeners() {
        stateListeners.forEach { listener -> listener.onReset() }
    }

    fun clearOverlay() {
        if (overlayView != null) {
            // The overlay's listener is detached before its views are removed from the frame.
            overlayView!!.setListener(null as Overlay.Listener?)
        }
        overlayView = null
        playerView?.getOverlayFrameLayout()?.removeAllViews()
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            if (videoData == null) return
            loadVideo(videoData!!)
        }
        // The player is told to play whether or not a video was loaded just before.
        exoPlayer?.a(true)
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        mState = PlayerState.ERROR
        notifyError(error)
        keepScreenOn = false
    }

    override fun onPositionDiscontinuity(reason: Int) {
        handleDiscontinuity(reason)
    }

    private fun handleDiscontinuity(reason: Int) {
        if (exoPlayer == null) return
        // Example with a looping single video: lastWindowIndex 0 and x() 0 at each loop give
        // counts 1, 2, 3.
        if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
            // A transition back into the same window means the video started over
            if (lastWindowIndex == exoPlayer!!.x()) {
                discontinuityCount++
                notifyDiscontinuity(discontinuityCount)
            }
        } else if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            exoPlayer!!.x()
        }
        // Updated for every reason, so the next transition is compared with the latest window.
        lastWindowIndex = exoPlayer!!.x()
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                keepScreenOn = false
                mState = PlayerState.IDLE
                playerView?.hideController()
            }
            Player.STATE_BUFFERING -> {
                // Buffering and end are reported only while the player is set to play. A paused
                // player that buffers or ends changes no state.
                if (playWhenReady) {
                    mState = PlayerState.BUFFERING
                    notifyBuffering()
                    keepScreenOn = true
                }
            }
            Player.STATE_READY -> {
                if (playWhenReady) {
                    if (paused) {
                        mState = PlayerState.RESUME
                        notifyResume()
                    } else {
                        mState = PlayerState.PLAY
                        notifyPlay()
                    }
                    keepScreenOn = true
                } else {
                    mState = PlayerState.PAUSE
                    notifyPause()
                    keepScreenOn = false
                }
            }
            Player.STATE_ENDED -> {
                if (playWhenReady) {
                    mState = PlayerState.END
                    notifyEnd()
                    keepScreenOn = false
                }
            }
        }
    }

    private fun requestAudioFocus(focus: Boolean) {
        // A silent video never requests focus, but abandoning focus is always allowed.
        if (focus && videoData?.config()?.isSilence() == true) return
        if (focus) {
            // Transient focus on the music stream; losing it later goes to audioFocusListener.
            audioManager?.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        } else {
            audioManager?.abandonAudioFocus(audioFocusListener)
        }
    }

    override fun onRenderedFirstFrame() {
        notifyFirstFrame()
    }

    private fun notifyVideoLoaded() {
        viewListeners.forEach(ViewListener::onVideoLoaded)
    }

    private fun notifyPlay() {
        viewListeners.forEach(ViewListener::onPlay)
    }

    private fun notifyPause() {
        paused = true
        viewListeners.forEach(ViewListener::onPause)
    }

    private fun notifyResume() {
        paused = false
        viewListeners.forEach(ViewListener::onResume)
    }

    private fun notifyBuffering() {
        viewListeners.forEach(ViewListener::onBuffering)
    }

    open fun notifyProgress(progress: Float, buffered: Float, duration: Long) {
        viewListeners.forEach { viewListener -> viewListener.onProgress(progress, buffered, duration) }
    }

    private fun notifyEnd() {
        viewListeners.forEach(ViewListener::onEnd)
    }

    private fun notifyError(error: ExoPlaybackException) {
        viewListeners.forEach { viewListener -> viewListener.onError(error) }
    }

    private fun notifyDiscontinuity(count: Int) {
        viewListeners.forEach { viewListener -> viewListener.onDiscontinuity(count) }
    }

    private fun resetPlaybackState() {
        // Clears everything setVideoData clears and also turns keepScreenOn off before telling
        // listeners the video stopped.
        paused = false
        discontinuityCount = 0
        lastWindowIndex = 0
        keepScreenOn = false
        viewListeners.forEach(ViewListener::onStop)
    }

    private fun notifyFirstFrame() {
        viewListeners.forEach(ViewListener::onFirstFrame)
    }

    private fun notifyControllerVisibility(visible: Boolean) {
        viewListeners.forEach { viewListener -> viewListener.onControllerVisibilityChanged(visible) }
    }

    private fun notifyStateChanged(state: PlayerState) {
        viewListeners.forEach { listener -> listener.onStateChanged(state) }
    }

    fun startProgressUpdates() {
        // Each call posts one more run; stopProgressUpdates removes the pending run.
        val interval = videoData?.config()?.progressInterval() ?: 1000L
        postDelayed(progressUpdater, interval)
    }

    fun stopProgressUpdates() {
        removeCallbacks(progressUpdater)
    }

    fun setOverlay(overlay: Overlay?, clazz: Class<out Overlay>): Overlay? {
        // With no overlay given, one is built by reflection; it may be null if the player view has
        // no overlay frame.
        val newOverlay = overlay ?: createOverlay(clazz)
        if (overlayView == null) overlayView = newOverlay

        // If the overlay is already current, its view is only added when it has no parent, so it
        // is never added twice.
        if (newOverlay == overlayView) {
            if (newOverlay != null && newOverlay.getView().parent == null) {
                playerView?.getOverlayFrameLayout()?.addView(newOverlay.getView())
            }
        } else {
            // Otherwise the old overlay loses its view and listener, and the new view is taken
            // from any old parent before being added. A null newOverlay leaves no overlay at all.
            if (overlayView != null) removeOverlay(overlayView!!)

            overlayView = newOverlay
            if (newOverlay != null) {
                if (newOverlay.getView().parent != null) detachView(newOverlay.getView())
                playerView?.getOverlayFrameLayout()?.addView(newOverlay.getView())
            }
        }
        return newOverlay
    }

    private fun removeOverlay(overlay: Overlay) {
        // Only the current overlay is removed; any other overlay is ignored.
        if (overlayView == overlay) {
            playerView?.getOverlayFrameLayout()?.removeView(overlay.getView())
            overlayView?.setListener(null as Overlay.Listener?)
            overlayView = null
        }
    }

    private fun detachView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun createOverlay(clazz: Class<out Overlay>): Overlay? {
        // The class must declare a constructor taking a ViewGroup, or getDeclaredConstructor
        // throws NoSuchMethodException.
        val constructor = clazz.getDeclaredConstructor(ViewGroup::class.java)
        // The frame is resolved before newInstance runs, so with no frame nothing is constructed.
        return constructor.newInstance(playerView?.getOverlayFrameLayout() ?: return null)
    }

    override fun addViewListener(listener: ViewListener) {
        viewListeners.add(listener)
    }

    override fun removeViewListener(listener: ViewListener) {
        viewListeners.remove(listener)
    }

    open fun getCurrentPosition(): Long {
        // C.TIME_UNSET is returned when no player is attached.
        return exoPlayer?.z() ?: C.TIME_UNSET
    }

    open fun getCurrentWindowIndex(): Int {
        // C.INDEX_UNSET is returned when no player is attached.
        return exoPlayer?.x() ?: C.INDEX_UNSET
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        // A missing view is stored as null and looked up again on the next call, since a null
        // entry counts as not cached.
        if (view == null) {
            view = this.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}
