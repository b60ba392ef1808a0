/*
 * Builds a video player control panel that has a play icon, a loading spinner and a bottom
 * progress bar. It inflates its own layout and uses the view itself as the panel. Taps on the play
 * icon or on the whole panel toggle playback through the MediaController. While the view is
 * attached to a window, a listener on the shared PlaybackListenerDispatcher keeps isPlaying in
 * step with the player and starts or stops the spinner. Each method first asks PatchProxy whether
 * to skip its body, and AppMethodBeat i/o calls bracket the body on every exit path.
 */
package com.norvinor.video.player.controller

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.norvinor.video.player.PlayerResources
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonres.view.VideoLoadingView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.belralin.playersdk.videoplayer.controller.BaseControlView
import com.belralin.playersdk.videoplayer.controller.MediaController
import com.belralin.playersdk.videoplayer.events.DefaultPlaybackListener
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.belralin.playersdk.videoplayer.player.PlayerState
import com.xiaomi.bn.aop.AopAutoTrackHelper

/**
 * @desc 播放器控制器
 * 包含 loading标志
 * 底部进度条
 */
class RecommendVideoController(context: Context, controller: MediaController) : BaseControlView(context, controller) {
    /**
     * Written by the listener's onResume, onPause and onStateChanged and by setPlaying;
     * isPlaying() reads it back.
     */
    private var isPlaying: Boolean = false

    /**
     * Because the panel is this view, the panel-wide click listener in initListener covers the
     * whole controller.
     */
    override fun getControlPanel(): View = this

    /**
     * The layout must hold progressbar, iv_play and loading, since several methods look them up
     * with !! and throw NullPointerException if one is missing.
     */
    override fun getLayoutId(): Int = PlayerResources.LayoutIds.recommend_video_player_controller

    override fun initView() {
        AppMethodBeat.i(16336);
        // When isSupported is true the body is skipped; calling AppMethodBeat.o before returning
        // keeps the i/o pair balanced, and every method here follows the same pattern.
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 1327, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16336);
            return
        }
        // With max fixed at 1000, progress is per mille: a progress of 250 draws a quarter-full
        // bar.
        findViewById<ProgressBar>(PlayerResources.Ids.progressbar)!!.apply { max = 1000 }
        AppMethodBeat.o(16336);
    }

    override fun initListener() {
        AppMethodBeat.i(16337);
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 1328, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16337);
            return
        }
        // A tap on the play icon toggles playback directly and does not notify the dispatcher.
        findViewById<ImageView>(PlayerResources.Ids.iv_play)!!.setOnClickListener { view ->
            AppMethodBeat.i(16350);
            if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 1338, arrayOf(View::class.java), Void.TYPE).isSupported) {
                // trackViewOnClick runs on both the skipped path and the normal path, so every
                // click is tracked either way.
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(16350);
                return@setOnClickListener
            }
            mediaController.togglePlayback()
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(16350);
        }
        setOnClickListener { view ->
            AppMethodBeat.i(16351);
            if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 1339, arrayOf(View::class.java), Void.TYPE).isSupported) {
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(16351);
                return@setOnClickListener
            }
            // Dispatcher listeners hear about the panel click before playback is toggled.
            PlaybackListenerDispatcher.getInstance().onControllerViewClicked()
            mediaController.togglePlayback()
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(16351);
        }
        AppMethodBeat.o(16337);
    }

    override fun onAttachedToWindow() {
        AppMethodBeat.i(16338);
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 1329, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16338);
            return
        }
        super.onAttachedToWindow()
        // Registering here and removing in onDetachedFromWindow ties the listener to window
        // attachment; without the removal, the singleton dispatcher would keep calling into a
        // detached view.
        PlaybackListenerDispatcher.getInstance().addListener(simplePlayerListener)
        AppMethodBeat.o(16338);
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(16339);
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 1330, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16339);
            return
        }
        // These lookups use ?. so detaching does not throw if a view is absent. Resetting the bar
        // to 0 here is the only way it returns to empty, because setProgressBarValue ignores
        // values of 0 or below.
        findViewById<VideoLoadingView>(PlayerResources.Ids.loading)?.stopLoading()
        findViewById<ProgressBar>(PlayerResources.Ids.progressbar)?.progress = 0

        super.onDetachedFromWindow()
        PlaybackListenerDispatcher.getInstance().removeListener(simplePlayerListener)
        AppMethodBeat.o(16339);
    }


    /**
     * Returns the last value set by the listener or by setPlaying; it does not query the player.
     */
    fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * An outside override that the next listener event may overwrite.
     */
    fun setPlaying(playing: Boolean) {
        isPlaying = playing
    }

    private val simplePlayerListener = object : DefaultPlaybackListener() {
        override fun onResume() {
            AppMethodBeat.i(16352);
            if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 1340, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
                AppMethodBeat.o(16352);
                return
            }
            // onResume and onPause change only the flag; they do not touch the spinner.
            isPlaying = true
            AppMethodBeat.o(16352);
        }

        override fun onPause() {
            AppMethodBeat.i(16353);
            if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 1341, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
                AppMethodBeat.o(16353);
                return
            }
            isPlaying = false
            AppMethodBeat.o(16353);
        }

        override fun onStateChanged(playerState: PlayerState?) {
            AppMethodBeat.i(16354);
            if (PatchProxy.proxy(arrayOf<Any?>(playerState), this, changeQuickRedirect, false, 1342, arrayOf(PlayerState::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(16354);
                return
            }
            // Only PLAYING and BUFFERING act. For example, PLAYING after BUFFERING sets the flag
            // to true and stops the spinner, while any other state, or null, leaves both
            // unchanged.
            when (playerState) {
                PlayerState.STATE_PLAYING -> {
                    isPlaying = true
                    findViewById<VideoLoadingView>(PlayerResources.Ids.loading)!!.stopLoading()
                }
                PlayerState.STATE_BUFFERING -> {
                    isPlaying = false
                    findViewById<VideoLoadingView>(PlayerResources.Ids.loading)!!.startLoading()
                }
                else -> {
                }
            }
            AppMethodBeat.o(16354);
        }

    }

    companion object {
        /**
         * The companion field is shared by every PatchProxy check in this class and is exposed to
         * Java as a static field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null;
    }

    override fun setSoundState(open: Boolean) {

    }

    override fun showControllerView(show: Boolean) {
    }

    override fun hideControllerViewWithNoAnimation() {
    }

    override fun showBottomProgressBar(enabled: Boolean) {
        AppMethodBeat.i(16341);
        // The Boolean is passed to the patch check as a Byte, 1 or 0.
        if (PatchProxy.proxy(arrayOf<Any>((if (enabled) 1 else 0).toByte()), this, changeQuickRedirect, false, 1332, arrayOf(Boolean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16341);
            return
        }
        // INVISIBLE rather than GONE keeps the bar's layout space, so hiding it does not shift
        // sibling views.
        if (enabled) {
            findViewById<ProgressBar>(PlayerResources.Ids.progressbar)!!.visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(PlayerResources.Ids.progressbar)!!.visibility = View.INVISIBLE
        }
        AppMethodBeat.o(16341);
    }

    override fun setProgressBarValue(progress: Int, max: Int) {
        AppMethodBeat.i(16343);
        if (PatchProxy.proxy(arrayOf<Any>(progress, max), this, changeQuickRedirect, false, 1334, arrayOf(Int::class.java, Int::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16343);
            return
        }
        // Values of 0 or below leave the bar unchanged, and values above 1000 are clamped by
        // ProgressBar: 1500 shows a full bar. The max argument is not applied.
        if (progress > 0) findViewById<ProgressBar>(PlayerResources.Ids.progressbar)!!.progress = progress
        AppMethodBeat.o(16343);
    }

    override fun setPlayImage(play: Boolean) {
        AppMethodBeat.i(16344);
        if (PatchProxy.proxy(arrayOf<Any>((if (play) 1 else 0).toByte()), this, changeQuickRedirect, false, 1335, arrayOf(Boolean::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16344);
            return
        }
        // play=true hides the icon and false shows it, so the icon is visible only while paused.
        // INVISIBLE keeps its layout space.
        if (play) {
            findViewById<ImageView>(PlayerResources.Ids.iv_play)!!.visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(PlayerResources.Ids.iv_play)!!.visibility = View.VISIBLE
        }
        AppMethodBeat.o(16344);
    }

    override fun updateControllerView(progress: Boolean) {

    }

    override fun setViewData(title: String?, introduction: String?) {
    }

    override fun setSeekBar(bar: Int) {
    }

    /**
     * Does nothing beyond the patch check and the trace markers, so this controller shows no time
     * text.
     */
    override fun updatePlayTime(currentPos: String) {
        AppMethodBeat.i(16342);
        if (PatchProxy.proxy(arrayOf<Any>(currentPos), this, changeQuickRedirect, false, 1333, arrayOf(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16342);
            return
        }
        AppMethodBeat.o(16342);
    }

    override fun setPlayTimeContent(currentPosString: String, durationString: String) {
        AppMethodBeat.i(16340);
        if (PatchProxy.proxy(arrayOf<Any>(currentPosString, durationString), this, changeQuickRedirect, false, 1331, arrayOf(String::class.java, String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16340);
            return
        }
        AppMethodBeat.o(16340);
    }
}
