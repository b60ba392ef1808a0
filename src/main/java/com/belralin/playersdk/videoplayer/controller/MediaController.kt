/*
 * A FrameLayout overlay sits on a VideoView and draws the cover image, loading spinner, status
 * views and a swappable control view, all configured from the VideoConfig passed to applyConfig.
 * applyConfig stores the settings, rebuilds the control view by reflection and, when a policy
 * class is given, starts a NetworkMonitor and installs a PlayInterceptor on the player. While the
 * view is attached to a window, a listener registered with the shared PlaybackListenerDispatcher
 * turns progress, state, network and error events into control-view updates and status views. The
 * seek bar listener and the progress listener share duration and seeking, so incoming progress
 * does not overwrite a drag in progress. Every method first runs a PatchProxy check that can
 * return early, and it wraps its body in AppMethodBeat i/o calls that must stay paired on every
 * return path.
 */
package com.belralin.playersdk.videoplayer.controller

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.belralin.playersdk.videoplayer.Resources2
import com.belralin.playersdk.videoplayer.util.TimeFormatter
import com.belralin.playersdk.videoplayer.events.DefaultPlaybackListener
import com.belralin.playersdk.videoplayer.events.MobileNetPolicy
import com.belralin.playersdk.videoplayer.events.PlaybackListener
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.belralin.playersdk.videoplayer.player.PlayerState
import com.belralin.playersdk.videoplayer.widget.StatusView
import com.belralin.playersdk.videoplayer.widget.VideoView
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.galbelix.commonbase.imageloader.api.ImageLoader

/**
 * player receives the commands pause, start, seekTo and reset, and setupPlayerInterceptor casts it
 * to NetworkChangeListener.
 */
class MediaController(context: Context, private val player: VideoView) : FrameLayout(context) {
    private val coverView: ImageView
    private val loadingView: ProgressBar
    private val errorLayout: FrameLayout
    /**
     * Stays null until a control class is configured, and is replaced whenever controlClass names
     * a different class.
     */
    private var controlView: BaseControlView? = null
    /**
     * Whatever class is set here must declare a (Context, MediaController) constructor, because it
     * is built by reflection.
     */
    private var controlClass: Class<out BaseControlView?>? = null
    var coverUrl: String? = null
        private set
    private var title: String? = null
    /**
     * coverWidth and coverHeight only take effect for a CENTER_CROP cover, and only when both are
     * greater than 0.
     */
    private var coverWidth = 0
    private var coverHeight = 0
    private var playInterceptorClass: Class<out MobileNetPolicy?>? = null
    /**
     * Only one monitor runs at a time, because setupPlayerInterceptor stops the old one before it
     * creates a new one.
     */
    private var playerController: NetworkMonitor? = null
    /**
     * Keys are "error", "netTip" and "complete". A null value makes showStatus clear the status
     * area without adding anything.
     */
    private val statusViewClasses: MutableMap<String, Class<out StatusView?>?> = LinkedHashMap()
    /**
     * Copied from the auto-play flag. It decides whether showCover, hideCover and resetCover touch
     * the spinner.
     */
    private var showLoading = true
    /**
     * Holds the last total reported by onProgress while not seeking. It stays 0 until the first
     * report, and at 0 the seek-time preview is skipped.
     */
    private var duration: Long = 0
    /**
     * True while the user drags the seek bar, so that onProgress leaves the time labels and thumb
     * alone.
     */
    private var seeking = false

    /**
     * Exposes seekBarListener so a control view can attach it to its own SeekBar.
     */
    val onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener
        get() = seekBarListener

    init {
        AppMethodBeat.i(25261)
        // The layout must contain all three IDs below, or the non-null assertions throw during
        // construction.
        inflate(context, Resources2.Layout.layout_media_controller, this)
        coverView = findViewById<ImageView>(Resources2.Id.iv_player_cover)!!
        loadingView = findViewById<ProgressBar>(Resources2.Id.pb_loading)!!
        errorLayout = findViewById<FrameLayout>(Resources2.Id.fl_error_tip_layout)!!
        AppMethodBeat.o(25261)
    }

    // 添加控制器布局
    private fun refreshControlView() {
        AppMethodBeat.i(25244)
        // When the patch proxy reports the call as supported, the body is skipped. The same guard
        // opens every method below.
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5179, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25244)
            return
        }
        // With no control class configured, any existing control view is detached and dropped.
        if (controlClass == null) {
            controlView?.let {
                removeView(it)
                controlView = null
            }
            AppMethodBeat.o(25244)
            return
        }
        // An existing view of the same class is kept. Only a change of class rebuilds it.
        if (controlView == null) {
            controlView = controlClass!!.getDeclaredConstructor(
                Context::class.java,
                MediaController::class.java
            ).newInstance(context, this)
        } else if (controlView!!.javaClass != controlClass) {
            // The old instance is removed before the new one is built, so only one control view is
            // ever a child.
            removeView(controlView!!)
            controlView = controlClass!!.getDeclaredConstructor(
                Context::class.java,
                MediaController::class.java
            ).newInstance(context, this)
        }
        // A kept view only needs its title and cover refreshed. A new instance goes on to addView
        // instead.
        if (controlView!!.parent === this) { // 布局已经存在
            controlView!!.setViewData(title, coverUrl) // 更新封面信息
            AppMethodBeat.o(25244)
            return
        }
        // Index 0 puts the control view beneath the inflated cover, loading and error children.
        addView(controlView!!, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        AppMethodBeat.o(25244)
    }

    fun applyConfig(config: VideoConfig) {
        AppMethodBeat.i(25245)
        if (PatchProxy.proxy(arrayOf(config), this, changeQuickRedirect, false, 5180, arrayOf<Class<*>?>(VideoConfig::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(25245)
            return
        }
        title = config.getTitle()
        // The cover image URL comes from getUrl on the config.
        coverUrl = config.getUrl()
        coverView.scaleType = config.getScaleType()
        // Without auto-play the spinner is hidden here and never shown by showCover.
        showLoading = config.isAutoPlay()
        if (showLoading) {
            loadingView.visibility = VISIBLE
        } else {
            loadingView.visibility = GONE
        }
        coverWidth = config.getWidth()
        coverHeight = config.getHeight()
        // Each call overwrites all three keys. The "netTip" status uses the buffering view class.
        statusViewClasses["error"] = config.getErrorViewClass()
        statusViewClasses["netTip"] = config.getBufferingViewClass()
        statusViewClasses["complete"] = config.getCompleteViewClass()
        controlClass = config.getControlViewClass()
        // The control view is refreshed before the interceptor is set up, so status and control
        // views exist before network callbacks can arrive.
        refreshControlView()
        playInterceptorClass = config.getOverlayClass()
        setupPlayerInterceptor()
        AppMethodBeat.o(25245)
    }

    private fun setupPlayerInterceptor() {
        AppMethodBeat.i(25246)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5181, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25246)
            return
        }
        // A null policy class leaves any earlier monitor and interceptor in place.
        if (playInterceptorClass != null) {
            playerController?.stop()
            // player must implement NetworkChangeListener, or this cast throws ClassCastException.
            playerController = NetworkMonitor(
                context,
                player as NetworkChangeListener,
                playInterceptorClass
            )
            playerController!!.start()
            player.setPlayerInterceptor(object : PlayInterceptor {
                override fun shouldIntercept(): Boolean {
                    AppMethodBeat.i(25264)
                    val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 5200, arrayOf<Class<*>?>(), Boolean::class.javaPrimitiveType)
                    if (result.isSupported) {
                        val booleanValue = result.result as Boolean
                        AppMethodBeat.o(25264)
                        return booleanValue
                    }
                    // Playback is blocked when the monitor pauses for mobile data or for an error.
                    // With no monitor, nothing is blocked.
                    val intercept = playerController != null && playerController!!.tryPauseOnMobile() || playerController != null && playerController!!
                        .tryPauseOnError()
                    AppMethodBeat.o(25264)
                    return intercept
                }
            })
        }
        AppMethodBeat.o(25246)
    }

    public override fun onAttachedToWindow() {
        AppMethodBeat.i(25247)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5182, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25247)
            return
        }
        super.onAttachedToWindow()
        // Registration is tied to the window, so playback events reach this view only while it is
        // attached.
        PlaybackListenerDispatcher.getInstance().addListener(playbackListener)
        AppMethodBeat.o(25247)
    }

    public override fun onDetachedFromWindow() {
        AppMethodBeat.i(25248)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5183, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25248)
            return
        }
        super.onDetachedFromWindow()
        // Unregistering on detach keeps the singleton dispatcher from holding a detached view.
        PlaybackListenerDispatcher.getInstance().removeListener(playbackListener)
        AppMethodBeat.o(25248)
    }

    fun pause() {
        AppMethodBeat.i(25249)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5184, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25249)
            return
        }
        player.pause()
        AppMethodBeat.o(25249)
    }

    fun showCover() {
        AppMethodBeat.i(25250)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5186, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25250)
            return
        }
        // The spinner comes back only when the config asked for auto-play.
        if (showLoading) {
            loadingView.visibility = VISIBLE
        }
        // TextUtils.isEmpty treats both null and "" as empty, and both hide the cover. For
        // example, CENTER_CROP with width 0 still takes the else branch.
        if (!TextUtils.isEmpty(coverUrl)) {
            coverView.visibility = VISIBLE
            // The explicit resize is used only for CENTER_CROP with both sizes positive. Any other
            // case loads with scale mode 2 (fit center).
            if (coverView.scaleType == ImageView.ScaleType.CENTER_CROP && coverWidth > 0 && coverHeight > 0) {
                ImageLoader.with(coverView)
                    .setUrl(coverUrl)
                    .setSize(coverWidth, coverHeight)
                    .into(coverView)
            } else {
                ImageLoader.with(coverView)
                    .setPriority(2)
                    .setUrl(coverUrl)
                    .into(coverView)
            }
        } else {
            // INVISIBLE keeps the cover's layout space while hiding it.
            coverView.visibility = INVISIBLE
        }
        AppMethodBeat.o(25250)
    }

    fun hideCover() {
        AppMethodBeat.i(25251)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5187, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25251)
            return
        }
        // resetCover below performs exactly the same steps as hideCover.
        if (showLoading) {
            loadingView.visibility = INVISIBLE
        }
        coverView.visibility = INVISIBLE
        AppMethodBeat.o(25251)
    }

    fun resetCover() {
        AppMethodBeat.i(25252)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5188, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25252)
            return
        }
        if (showLoading) {
            loadingView.visibility = INVISIBLE
        }
        coverView.visibility = INVISIBLE
        AppMethodBeat.o(25252)
    }

    fun clearErrorTip() {
        AppMethodBeat.i(25253)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5189, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25253)
            return
        }
        errorLayout.removeAllViews()
        AppMethodBeat.o(25253)
    }

    fun togglePlayback() {
        AppMethodBeat.i(25254)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5191, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25254)
            return
        }
        // Any status view is cleared before the play state flips, so a retry from the error screen
        // removes the tip.
        clearErrorTip()
        if (player.isPlaying) {
            player.pause()
        } else {
            player.start()
        }
        AppMethodBeat.o(25254)
    }

    fun onPlayComplete() {
        AppMethodBeat.i(25255)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5192, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25255)
            return
        }
        // The "complete" status view replaces any status view currently shown.
        showStatus("complete")
        if (controlView != null) {
            controlView!!.hideControllerViewWithNoAnimation()
        }
        AppMethodBeat.o(25255)
    }

    fun setPlayerSilence(silence: Boolean) {
        AppMethodBeat.i(25256)
        if (PatchProxy.proxy(arrayOf<Any?>((if (silence) 1 else 0).toByte()), this, changeQuickRedirect, false, 5193, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
            AppMethodBeat.o(25256)
            return
        }
        player.setVideoSilence(silence)
        AppMethodBeat.o(25256)
    }

    fun reset() {
        AppMethodBeat.i(25257)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5194, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(25257)
            return
        }
        // ColorDrawable(0) is fully transparent, so any previously loaded cover is dropped.
        coverView.setImageDrawable(ColorDrawable(0))
        coverView.visibility = INVISIBLE
        // Unlike hideCover, the spinner is hidden here whatever showLoading holds.
        loadingView.visibility = GONE
        if (controlView != null) {
            // The controls go back to zero progress and "00:00" times, with the same play image
            // value that STATE_PLAYING sets.
            controlView!!.setProgressBarValue(0, 0)
            controlView!!.setPlayTimeContent("00:00", "00:00")
            controlView!!.setPlayImage(true)
            controlView!!.setSeekBar(0)
        }
        clearErrorTip()
        // The monitor is stopped but the reference is kept, so isControllerActive still consults
        // it afterwards.
        playerController?.stop()
        AppMethodBeat.o(25257)
    }

    val isControllerActive: Boolean
        get() {
            AppMethodBeat.i(25258)
            val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 5195, arrayOf<Class<*>?>(), Boolean::class.javaPrimitiveType)
            if (result.isSupported) {
                val booleanValue = result.result as Boolean
                AppMethodBeat.o(25258)
                return booleanValue
            }
            // Reports true only when a monitor exists and tryPauseOnMobile returns false. It is
            // false when no policy class was ever configured.
            val active = playerController != null && !playerController!!.tryPauseOnMobile()
            AppMethodBeat.o(25258)
            return active
        }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        AppMethodBeat.i(25259)
        val result = PatchProxy.proxy(arrayOf(ev), this, changeQuickRedirect, false, 5196, arrayOf<Class<*>?>(MotionEvent::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val booleanValue = result.result as Boolean
            AppMethodBeat.o(25259)
            return booleanValue
        }
        // A tap toggles the panel, showing it if it is not visible and hiding it otherwise.
        // Returning true claims the gesture.
        if (ev.action == MotionEvent.ACTION_DOWN && controlView != null) {
            controlView!!.showControllerView(controlView!!.getControlPanel().visibility != VISIBLE)
            AppMethodBeat.o(25259)
            return true
        }
        // Without a control view, touches fall through to the default FrameLayout handling.
        val handled = super.onTouchEvent(ev)
        AppMethodBeat.o(25259)
        return handled
    }

    private fun showStatus(id: String) {
        AppMethodBeat.i(25260)
        if (PatchProxy.proxy(arrayOf(id), this, changeQuickRedirect, false, 5197, arrayOf<Class<*>?>(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(25260)
            return
        }
        // Previous status views are removed first, so each call leaves at most the one view it
        // adds.
        clearErrorTip()
        val statusClazz = statusViewClasses[id]
        if (statusClazz != null) {
            // Status classes also need a (Context, MediaController) constructor. A missing one
            // throws from reflection.
            val statusView = statusClazz.getDeclaredConstructor(
                Context::class.java,
                MediaController::class.java
            ).newInstance(context, this)
            errorLayout.addView(statusView)
            errorLayout.visibility = VISIBLE
        }
        AppMethodBeat.o(25260)
    }

    /**
     * Registered and unregistered in the attach and detach callbacks. Each callback forwards the
     * event to controlView when one exists.
     */
    private val playbackListener: PlaybackListener = object : DefaultPlaybackListener() {
        override fun onBuffering() {
            AppMethodBeat.i(25268)
            if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 5204, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
                AppMethodBeat.o(25268)
                return
            }
            if (controlView != null) {
                // While buffering, the controls are hidden at once without animation.
                controlView!!.hideControllerViewWithNoAnimation()
            }
            AppMethodBeat.o(25268)
        }

        override fun onProgress(currentPosition: Long, duration: Long, percent: Int, bufferPercent: Int) {
            AppMethodBeat.i(25269)
            if (PatchProxy.proxy(arrayOf(currentPosition, duration, percent, bufferPercent), this, changeQuickRedirect, false, 5205, arrayOf<Class<*>?>(java.lang.Long.TYPE, java.lang.Long.TYPE, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
                AppMethodBeat.o(25269)
                return
            }
            super.onProgress(currentPosition, duration, percent, bufferPercent)
            if (controlView != null) {
                // The progress and buffer bars update even while the user drags.
                controlView!!.setProgressBarValue(percent, bufferPercent)
                // While seeking, the dragged thumb position and preview time are left alone, and
                // duration is not refreshed.
                if (!seeking) {
                    this@MediaController.duration = duration
                    val currentTime = TimeFormatter.formatDuration(currentPosition)
                    val totalTime = TimeFormatter.formatDuration(duration)
                    controlView!!.setPlayTimeContent(currentTime, totalTime)
                    controlView!!.setSeekBar(percent)
                }
            }
            AppMethodBeat.o(25269)
        }

        override fun onStateChanged(state: PlayerState) {
            AppMethodBeat.i(25270)
            if (PatchProxy.proxy(arrayOf(state), this, changeQuickRedirect, false, 5206, arrayOf<Class<*>?>(PlayerState::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(25270)
                return
            }
            super.onStateChanged(state)
            when (state) {
                // The playing state sets play image true. Paused and ended both set it to false.
                PlayerState.STATE_PLAYING -> if (controlView != null) {
                    controlView!!.setPlayImage(true)
                }
                PlayerState.STATE_PAUSED -> {
                    if (controlView != null) {
                        controlView!!.setPlayImage(false)
                    }
                    if (controlView != null) {
                        // After a pause the panel is scheduled to hide after 3000.
                        controlView!!.postHideControllerView(3000)
                    }
                }
                PlayerState.STATE_ENDED -> {
                    if (controlView != null) {
                        controlView!!.setPlayImage(false)
                    }
                    if (controlView != null) {
                        // At the end, any pending hide is cancelled so the panel stays as it is.
                        controlView!!.removeHideControllerView()
                    }
                }
                else -> {
                }
            }
            AppMethodBeat.o(25270)
        }

        override fun onMobileNet() {
            AppMethodBeat.i(25271)
            if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 5207, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
                AppMethodBeat.o(25271)
                return
            }
            super.onMobileNet()
            if (controlView != null) {
                controlView!!.hideControllerViewWithNoAnimation()
            }
            // A mobile-network event hides the controls and shows the "netTip" status view.
            showStatus("netTip")
            AppMethodBeat.o(25271)
        }

        override fun onError() {
            AppMethodBeat.i(25272)
            if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 5208, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
                AppMethodBeat.o(25272)
                return
            }
            super.onError()
            if (controlView != null) {
                controlView!!.hideControllerViewWithNoAnimation()
            }
            // The error view is shown before player.reset, so the tip stays up after the player
            // resets.
            showStatus("error")
            player.reset()
            AppMethodBeat.o(25272)
        }

        override fun onFullScreenChanged(fullscreen: Boolean) {
            AppMethodBeat.i(25273)
            if (PatchProxy.proxy(arrayOf<Any?>((if (fullscreen) 1 else 0).toByte()), this, changeQuickRedirect, false, 5209, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
                AppMethodBeat.o(25273)
                return
            }
            super.onFullScreenChanged(fullscreen)
            if (controlView != null) {
                // The control view re-lays itself out for the new fullscreen flag.
                controlView!!.updateControllerView(fullscreen)
            }
            AppMethodBeat.o(25273)
        }
    }

    private val seekBarListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            AppMethodBeat.i(25265)
            if (PatchProxy.proxy(arrayOf<Any?>(seekBar, progress, (if (fromUser) 1 else 0).toByte()), this, changeQuickRedirect, false, 5201, arrayOf<Class<*>?>(SeekBar::class.java, Int::class.javaPrimitiveType, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(25265)
                return
            }
            // Progress is read against a scale of 1000. With duration 90000 and progress 500, the
            // preview shows formatDuration(45000). Programmatic changes and a zero duration skip
            // the preview.
            if (duration > 0 && fromUser) {
                val playTime = TimeFormatter
                    .formatDuration(duration * progress / 1000)
                if (controlView != null) {
                    controlView!!.updatePlayTime(playTime)
                }
            }
            // Every change resets seeking, so the setSeekBar calls from onProgress, which arrive
            // with fromUser false, clear it.
            seeking = fromUser
            // The dispatcher relays each change, user-driven or not, to other listeners.
            PlaybackListenerDispatcher.getInstance().onSeekBarChanged(seekBar, progress, fromUser)
            AppMethodBeat.o(25265)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            AppMethodBeat.i(25266)
            if (PatchProxy.proxy(arrayOf(seekBar), this, changeQuickRedirect, false, 5202, arrayOf<Class<*>?>(SeekBar::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(25266)
                return
            }
            // The checked thumb marks the drag. Cancelling the pending hide keeps the panel
            // visible while the user drags.
            seekBar.thumb = resources.getDrawable(Resources2.Drawables.progress_thumb_checed)
            if (controlView != null) {
                controlView!!.removeHideControllerView()
            }
            AppMethodBeat.o(25266)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            AppMethodBeat.i(25267)
            if (PatchProxy.proxy(arrayOf(seekBar), this, changeQuickRedirect, false, 5203, arrayOf<Class<*>?>(SeekBar::class.java), Void.TYPE).isSupported) {
                // Click tracking is reported even when the patch handles the call.
                AopAutoTrackHelper.trackViewOnClick(seekBar)
                AppMethodBeat.o(25267)
                return
            }
            // seeking is cleared before seekTo, so the next onProgress updates the labels again.
            seeking = false
            // Uses the same 1000 scale as the preview. With duration 120000 and progress 250, it
            // seeks to 30000. Before any progress report, duration is 0 and the seek goes to 0.
            player.seekTo(duration * seekBar.progress / 1000)
            if (controlView != null) {
                controlView!!.postHideControllerView(3000)
            }
            // The normal thumb is restored and the hide is rescheduled now that the drag has
            // ended.
            seekBar.thumb = resources.getDrawable(Resources2.Drawables.progress_thumb)
            PlaybackListenerDispatcher.getInstance().onStopTrackingTouch(seekBar)
            AopAutoTrackHelper.trackViewOnClick(seekBar)
            AppMethodBeat.o(25267)
        }
    }

    companion object {
        /**
         * PatchProxy reads this static field on every call. While it stays null, each method runs
         * its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
