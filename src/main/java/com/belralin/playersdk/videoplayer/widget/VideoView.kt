/*
 * Wraps a VideoPlayer in a FrameLayout and lays a full-size MediaController over it once
 * applyConfig runs. Control calls forward to the player, which reports back through
 * onStateChanged2. That method adjusts the controller's cover and error tip and relays events to
 * the PlaybackListenerDispatcher singleton. One Runnable on a Handler drives progress: the
 * started, resumed and playing states post it, and it reposts itself every 1000 ms while the
 * player plays. stopPlayback switches progress off, and destroy also clears the Handler, drops the
 * controller and detaches the view. Most methods first let PatchProxy take over, and they bracket
 * their work with AppMethodBeat.i and o.
 */
package com.belralin.playersdk.videoplayer.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat
import com.belralin.playersdk.videoplayer.controller.MediaController
import com.belralin.playersdk.videoplayer.controller.NetworkChangeListener
import com.belralin.playersdk.videoplayer.controller.PlayInterceptor
import com.belralin.playersdk.videoplayer.controller.VideoConfig
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.belralin.playersdk.videoplayer.player.Player2.StateListener
import com.belralin.playersdk.videoplayer.player.PlayerState
import com.belralin.playersdk.videoplayer.util.NetworkUtils

class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs,
    defStyleAttr
), StateListener, NetworkChangeListener {
    /**
     * Created once in init and never replaced. Every getter below reads this instance, and most
     * commands forward to it.
     */
    private val player: VideoPlayer
    /**
     * Null until the first applyConfig, and null again after destroy. Each use outside applyConfig
     * checks it for null first.
     */
    private var mediaController: MediaController? = null
    /**
     * Only ever runs progressRunnable; destroy empties its queue.
     */
    private val handler: Handler
    /**
     * Read only by startProgressUpdates: when false, state changes post no progress runnable.
     * stopPlayback sets it to false, and only setProgressEnabled sets it back to true.
     */
    private var progressEnabled = true
    /**
     * Kept as one instance so that startProgressUpdates can remove a pending post of it before
     * posting again. Inside run, this refers to the Runnable, so PatchProxy receives the Runnable
     * as the receiver, while changeQuickRedirect still resolves to the VideoView companion field.
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            var patchRedirect = changeQuickRedirect
            AppMethodBeat.i(25478)
            // Most methods in this class follow the same steps: AppMethodBeat.i on entry, then
            // PatchProxy.proxy with the arguments, the receiver, changeQuickRedirect, and the
            // parameter and return types. If the result isSupported, its value is returned instead
            // of running the method's own body, cast to the return type where there is one. Each
            // exit path calls AppMethodBeat.o with the number given to the matching i, so any new
            // early return must do the same.
            val patchProxyResult: PatchProxyResult =
                PatchProxy.proxy(
                    arrayOf(),
                    this,
                    patchRedirect,
                    false,
                    5428,
                    arrayOf(),
                    Void.TYPE
                )
            if (patchProxyResult.isSupported) {
                AppMethodBeat.o(25478)
                return
            }
            updateProgress()
            AppMethodBeat.o(25478)
        }
    }


    /**
     * 当前进度
     */
    val currentPosition: Long
        get() {
            var patchRedirect = changeQuickRedirect
            AppMethodBeat.i(25446)
            val patchProxyResult: PatchProxyResult =
                PatchProxy.proxy(
                    arrayOf(),
                    this,
                    patchRedirect,
                    false,
                    5393,
                    arrayOf(),
                    Long::class.javaPrimitiveType
                )
            if (patchProxyResult.isSupported) {
                val returnLong: Long = patchProxyResult.result as Long
                AppMethodBeat.o(25446)
                return returnLong
            }
            // Read live from the player on each access. VideoView keeps no copy of the position,
            // duration, buffer, state or url.
            val returnLong2: Long = player.currentPosition
            AppMethodBeat.o(25446)
            return returnLong2
        }

    /**
     * 整个视频的时长
     */
    val duration: Long
        get() {
            var patchRedirect = changeQuickRedirect
            AppMethodBeat.i(25447)
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                patchRedirect,
                false,
                5394,
                arrayOf(),
                Long::class.javaPrimitiveType
            )
            if (patchProxyResult.isSupported) {
                val returnLong: Long = patchProxyResult.result as Long
                AppMethodBeat.o(25447)
                return returnLong
            }
            // updateProgress reads player.duration directly. When it is zero or negative,
            // updateProgress skips the progress event but still reschedules.
            val returnLong2: Long = player.duration
            AppMethodBeat.o(25447)
            return returnLong2
        }

    /**
     * 当前缓冲进度
     */
    val currentCachePosition: Long
        get() {
            var patchRedirect = changeQuickRedirect
            AppMethodBeat.i(25448)
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                patchRedirect,
                false,
                5395,
                arrayOf(),
                Long::class.javaPrimitiveType
            )
            if (patchProxyResult.isSupported) {
                val returnLong: Long = patchProxyResult.result as Long
                AppMethodBeat.o(25448)
                return returnLong
            }
            // updateProgress converts this to per-mille of the duration, the same way it converts
            // the play position.
            val returnLong2: Long = player.currentCachePosition
            AppMethodBeat.o(25448)
            return returnLong2
        }

    /**
     * 当前播放状态
     */
    val mediaState: PlayerState
        get() {
            var patchRedirect = changeQuickRedirect
            AppMethodBeat.i(25449)
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                patchRedirect,
                false,
                5396,
                arrayOf(),
                PlayerState::class.java
            )
            if (patchProxyResult.isSupported) {
                val returnplayerState: PlayerState = patchProxyResult.result as PlayerState
                AppMethodBeat.o(25449)
                return returnplayerState
            }
            // Same enum type that the player passes to onStateChanged2 when its state changes.
            val returnplayerState2: PlayerState = player.mediaState
            AppMethodBeat.o(25449)
            return returnplayerState2
        }

    /**
     * 当前视频播放地址
     */
    val videoUrl: String
        get() {
            var patchRedirect = changeQuickRedirect
            AppMethodBeat.i(25450)
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                patchRedirect,
                false,
                5397,
                arrayOf(),
                String::class.java
            )
            if (patchProxyResult.isSupported) {
                val returnString: String = patchProxyResult.result as String
                AppMethodBeat.o(25450)
                return returnString
            }
            val returnString2: String = player.videoUrl
            AppMethodBeat.o(25450)
            return returnString2
        }

    fun setResizeMode(resizeMode: Int) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25451)
        if (PatchProxy.proxy(
                arrayOf(resizeMode),
                this,
                patchRedirect,
                false,
                5398,
                arrayOf(Int::class.javaPrimitiveType),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25451)
            return
        }
        // The int is passed through unchecked; the values it may take are whatever
        // VideoPlayer.setResizeMode accepts.
        player.setResizeMode(resizeMode)
        AppMethodBeat.o(25451)
    }

    /**
     * Only flips the flag and neither posts nor removes progressRunnable. Turning it on takes
     * effect at the next started, resumed or playing state. Turning it off leaves an already
     * running loop going until the player stops playing.
     */
    fun setProgressEnabled(enabled: Boolean) {
        progressEnabled = enabled
    }

    /**
     * 配置MediaController
     *
     * VideoConfig 不能为 null
     */
    fun applyConfig(config: VideoConfig) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25452)
        if (PatchProxy.proxy(
                arrayOf(config),
                this,
                patchRedirect,
                false,
                5399,
                arrayOf(VideoConfig::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25452)
            return
        }
        val context: Context = context
        // The controller is created and added only on the first call; later calls reapply the new
        // config to the same instance. Because it is added after the player, it sits above the
        // player and fills the frame.
        if (mediaController == null) {
            mediaController = MediaController(context, this)
            addView(mediaController, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        // Non-null here, because the branch above creates it when it is missing.
        this.mediaController!!.applyConfig(config)
        AppMethodBeat.o(25452)
    }

    fun setPlayerInterceptor(interceptor: PlayInterceptor) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25453)
        if (PatchProxy.proxy(
                arrayOf<Any>(interceptor),
                this,
                patchRedirect,
                false,
                5400,
                arrayOf<Class<*>>(PlayInterceptor::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25453)
            return
        }
        // Stored by the player; VideoView itself never calls the interceptor.
        player.setPlayInterceptor(interceptor)
        AppMethodBeat.o(25453)
    }

    fun playVideo(videoUrl: String?, position: Long) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25454)
        if (PatchProxy.proxy(
                arrayOf<Any?>(videoUrl, position),
                this,
                patchRedirect,
                false,
                5403,
                arrayOf<Class<*>?>(String::class.java, Long::class.javaPrimitiveType),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25454)
            return
        }
        // The cover is shown before the new source is set, and the playing state later hides it in
        // onStateChanged2. Without a controller, the source is still set.
        if (mediaController != null) {
            mediaController!!.showCover()
        }
        // The url and position go to the player unchanged, with no null check on the url here.
        player.setSource(videoUrl, position)
        AppMethodBeat.o(25454)
    }

    fun setLoopPlayback(loop: Boolean) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25455)
        if (PatchProxy.proxy(
                arrayOf(loop),
                this,
                patchRedirect,
                false,
                5405,
                arrayOf(Boolean::class.javaPrimitiveType),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25455)
            return
        }
        player.setLoopPlayback(loop)
        AppMethodBeat.o(25455)
    }

    fun start() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25456)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5406,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25456)
            return
        }
        // On a mobile network, a controller that is present but whose isControllerActive is false
        // blocks the resume. Examples: mobile network with no controller resumes; non-mobile
        // network with an inactive controller resumes; mobile network with an inactive controller
        // returns without resuming.
        if (NetworkUtils.isMobileNetwork(context) && mediaController != null && !mediaController!!.isControllerActive) {
            AppMethodBeat.o(25456)
            return
        }
        player.resume()
        AppMethodBeat.o(25456)
    }

    fun pause() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25457)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5407,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25457)
            return
        }
        player.pause()
        AppMethodBeat.o(25457)
    }

    /**
     * NetworkChangeListener callback. It uses the player's focus-gain resume path rather than the
     * resume that start calls, and it skips start's mobile-network check.
     */
    override fun resumePlay() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25458)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5408,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25458)
            return
        }
        player.resumeAfterFocusGain()
        AppMethodBeat.o(25458)
    }

    /**
     * Counterpart of resumePlay, using the player's focus-loss pause rather than pause().
     */
    override fun pausePlay() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25459)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5409,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25459)
            return
        }
        player.pauseForFocusLoss()
        AppMethodBeat.o(25459)
    }

    fun restart() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25460)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5410,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25460)
            return
        }
        // The controller is reset and its cover shown before the player restarts. Listeners get
        // onRestart only after the player call returns.
        if (mediaController != null) {
            mediaController!!.reset()
            mediaController!!.showCover()
        }
        player.restart()
        PlaybackListenerDispatcher.getInstance().onRestart()
        AppMethodBeat.o(25460)
    }

    fun setVolume(volume: Int) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25461)
        if (PatchProxy.proxy(
                arrayOf<Any>(volume),
                this,
                patchRedirect,
                false,
                5411,
                arrayOf<Class<*>?>(Int::class.javaPrimitiveType),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25461)
            return
        }
        player.seekToProgress(volume)
        AppMethodBeat.o(25461)
    }

    fun seekTo(time: Long) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25462)
        if (PatchProxy.proxy(
                arrayOf<Any>(time),
                this,
                patchRedirect,
                false,
                5412,
                arrayOf<Class<*>?>(Long::class.javaPrimitiveType),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25462)
            return
        }
        // The time passes to the player unchanged, with no clamp to the duration here.
        player.seekTo(time)
        AppMethodBeat.o(25462)
    }

    fun reset() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25463)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5413,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25463)
            return
        }
        // Stops the player only. Unlike stopPlayback, it calls player.stop rather than
        // player.reset and leaves both the controller and progressEnabled as they are.
        player.stop()
        AppMethodBeat.o(25463)
    }

    val isPlaying: Boolean
        get() {
            var patchRedirect = changeQuickRedirect
            AppMethodBeat.i(25464)
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                patchRedirect,
                false,
                5414,
                arrayOf(),
                Boolean::class.javaPrimitiveType
            )
            if (patchProxyResult.isSupported) {
                val returnBoolean: Boolean = patchProxyResult.result as Boolean
                AppMethodBeat.o(25464)
                return returnBoolean
            }
            // updateProgress does not use this property; it reads player.isPlaying directly to
            // decide whether to reschedule.
            val returnBoolean2: Boolean = player.isPlaying
            AppMethodBeat.o(25464)
            return returnBoolean2
        }

    fun setVideoSilence(silence: Boolean) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25465)
        if (PatchProxy.proxy(
                arrayOf(silence),
                this,
                patchRedirect,
                false,
                5416,
                arrayOf(Boolean::class.javaPrimitiveType),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25465)
            return
        }
        player.setVideoSilence(silence)
        AppMethodBeat.o(25465)
    }

    /**
     * Receives the player's state changes because init registers this view. Each case's own work
     * and its specific dispatcher event run first; the generic onStateChanged then fires for every
     * state, matched or not. STARTED, RESUMED and PLAYING each call startProgressUpdates, whose
     * removeCallbacks stops these repeats from starting a second loop.
     */
    override fun onStateChanged2(state: PlayerState) {
        var patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25466)
        if (PatchProxy.proxy(
                arrayOf<Any>(state),
                this,
                patchRedirect,
                false,
                5418,
                arrayOf<Class<*>>(PlayerState::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25466)
            return
        }
        // States with no branch only get the generic onStateChanged below.
        when (state) {
            PlayerState.STATE_STARTED -> startProgressUpdates()
            PlayerState.STATE_PAUSED -> PlaybackListenerDispatcher.getInstance().onPause()
            // Resumed clears the error tip but leaves the cover as it is; the playing case below
            // also hides the cover.
            PlayerState.STATE_RESUMED -> {
                if (mediaController != null) {
                    mediaController!!.clearErrorTip()
                }
                PlaybackListenerDispatcher.getInstance().onResume()
                startProgressUpdates()
            }

            PlayerState.STATE_BUFFERING -> handleBuffering()
            PlayerState.STATE_ENDED -> handleComplete()
            PlayerState.STATE_PLAYING -> {
                startProgressUpdates()
                if (mediaController != null) {
                    mediaController!!.hideCover()
                }
                if (mediaController != null) {
                    mediaController!!.clearErrorTip()
                }
            }

            // Errors only notify listeners; the controller is not touched here.
            PlayerState.STATE_ERROR -> PlaybackListenerDispatcher.getInstance().onError()
            else -> {}
        }
        PlaybackListenerDispatcher.getInstance().onStateChanged(state)
        AppMethodBeat.o(25466)
    }

    /**
     * Called for BUFFERING: resets the controller cover, then sends onBuffering.
     */
    private fun handleBuffering() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25467)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5419,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25467)
            return
        }
        if (mediaController != null) {
            mediaController!!.resetCover()
        }
        PlaybackListenerDispatcher.getInstance().onBuffering()
        AppMethodBeat.o(25467)
    }

    /**
     * Called for ENDED. The controller handles completion first. Listeners then get a final
     * progress event with the position equal to the duration and both per-mille values at 1000,
     * and only after that onComplete. With a duration of 90000, the event is (90000, 90000, 1000,
     * 1000).
     */
    private fun handleComplete() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25468)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5420,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25468)
            return
        }
        if (mediaController != null) {
            mediaController!!.onPlayComplete()
        }
        PlaybackListenerDispatcher.getInstance()
            .onProgress(player.duration, player.duration, 1000, 1000)
        PlaybackListenerDispatcher.getInstance().onComplete()
        AppMethodBeat.o(25468)
    }

    /**
     * Removing before posting keeps at most one copy of progressRunnable queued. Without it, each
     * started, resumed or playing state would add another self-reposting loop, and progress events
     * would multiply. post runs the first update on a later Handler turn, not inline.
     */
    private fun startProgressUpdates() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25469)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5421,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25469)
            return
        }
        if (!progressEnabled) {
            AppMethodBeat.o(25469)
        } else {
            handler.removeCallbacks(progressRunnable)
            handler.post(progressRunnable)
            AppMethodBeat.o(25469)
        }
    }

    private fun updateProgress() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25470)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5422,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25470)
            return
        }
        // Positions are multiplied by 1000 as Long before dividing, so the product stays in Long,
        // and integer division truncates. Example: duration 200000, position 50000 and cache 80000
        // give 50000*1000/200000 = 250 and 80000*1000/200000 = 400. A duration of zero or less
        // skips the event and so never divides by zero.
        val duration: Long = player.duration
        if (duration > 0) {
            val cachePosition: Long = player.currentCachePosition
            val currentPosition: Long = player.currentPosition
            dispatchProgress(
                currentPosition, duration,
                (currentPosition * 1000 / duration).toInt(),
                (cachePosition * 1000 / duration).toInt()
            )
        }
        // The loop continues only while the player reports playing. Once it stops, no repost is
        // made, and the next STARTED, RESUMED or PLAYING state starts a new loop if
        // progressEnabled is true.
        if (player.isPlaying) {
            handler.postDelayed(progressRunnable, 1000)
        }
        AppMethodBeat.o(25470)
    }

    /**
     * Sends percent and bufferedPercent as the per-mille values computed in updateProgress, or
     * 1000 from handleComplete; they are not on a 0 to 100 scale.
     */
    private fun dispatchProgress(
        currentPosition: Long,
        duration: Long,
        percent: Int,
        bufferedPercent: Int
    ) {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25471)
        if (PatchProxy.proxy(
                arrayOf<Any>(currentPosition, duration, percent, bufferedPercent),
                this,
                patchRedirect,
                false,
                5423,
                arrayOf<Class<*>?>(
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                ),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25471)
            return
        }
        PlaybackListenerDispatcher.getInstance()
            .onProgress(currentPosition, duration, percent, bufferedPercent)
        AppMethodBeat.o(25471)
    }

    fun stopPlayback() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25472)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5424,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25472)
            return
        }
        // Resets the player and then the controller, then turns progress off, so later state
        // changes post no progress updates until setProgressEnabled(true).
        player.reset()
        if (mediaController != null) {
            mediaController!!.reset()
        }
        progressEnabled = false
        AppMethodBeat.o(25472)
    }

    fun destroy() {
        val patchRedirect = changeQuickRedirect
        AppMethodBeat.i(25473)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                patchRedirect,
                false,
                5425,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(25473)
            return
        }
        // stopPlayback runs first while mediaController is still set, so the controller is reset
        // before the reference is dropped.
        this.stopPlayback()
        // A null token matches every pending callback and message on this handler, so any queued
        // progressRunnable is cancelled.
        handler.removeCallbacksAndMessages(null)
        mediaController = null
        // Removes the player view and, if it was added, the controller view from this frame.
        removeAllViews()
        // Detaches this view from its parent if it has one; the parent is cast to ViewGroup.
        val parent: ViewParent? = getParent()
        if (parent != null) {
            (parent as ViewGroup).removeView(this)
        }
        AppMethodBeat.o(25473)
    }

    /**
     * changeQuickRedirect starts null and is read by every patched method here, the Runnable's run
     * included.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Runs after the property initializers above, progressRunnable among them, so player and
     * handler get their values here. run reads them only later, once posted. This block brackets
     * its work with AppMethodBeat but has no PatchProxy check.
     */
    init {
        AppMethodBeat.i(25474)
        player = VideoPlayer(context)
        // Registers this view so the player's state changes arrive in onStateChanged2.
        player.setOnStateChangedListener(this)
        // The player view is centered at its own size. The controller added later by applyConfig
        // fills the frame on top of it.
        addView(player, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The no-argument Handler binds to the Looper of the thread that constructs the view; on a
        // thread without a Looper, this constructor throws.
        handler = Handler()
        AppMethodBeat.o(25474)
    }
}
