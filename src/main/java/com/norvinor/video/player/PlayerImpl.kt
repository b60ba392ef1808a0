/*
 * Exposes the shared video player through PlayerExportService by forwarding each call to the
 * single VideoPlayer instance, which holds the one VideoView, the current request and the
 * network-listener state. Every method first hands its arguments to PatchProxy together with the
 * class-wide changeQuickRedirect and a fixed method id. When an installed patch reports
 * isSupported, the patch's result is returned and VideoPlayer is never reached. AppMethodBeat.i
 * and AppMethodBeat.o wrap each body with the same id on every return path. Callers are expected
 * to call play first, then pause or resume, and finish with releasePlayerView or releasePlayer.
 */
package com.norvinor.video.player

import android.app.Activity
import android.view.ViewGroup
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.norvinor.video.player.export.PlayerExportService
import com.norvinor.video.player.export.PlayerRequestBuilder
import com.tencent.matrix.trace.core.AppMethodBeat

class PlayerImpl : PlayerExportService {

    override fun play(activity: Activity, request: PlayerRequestBuilder?, view: ViewGroup?) {
        AppMethodBeat.i(16305)
        // The value array and the class array must list the parameters in the same order as the
        // signature, since the patch is matched on id 1300 with this signature.
        if (PatchProxy.proxy(arrayOf(activity, request, view), this, changeQuickRedirect, false, 1300, arrayOf(Activity::class.java, PlayerRequestBuilder::class.java, ViewGroup::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16305)
            return
        }
        // Nulls for request or view are passed through unchanged; VideoPlayer then plays a null
        // URL or leaves the view unattached.
        VideoPlayer.getInstance().startPlay(activity, request, view)
        AppMethodBeat.o(16305)
    }

    override fun pause() {
        AppMethodBeat.i(16306)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1301, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16306)
        } else {
            VideoPlayer.getInstance().pause()
            AppMethodBeat.o(16306)
        }
    }

    override fun resume() {
        AppMethodBeat.i(16307)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1302, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16307)
        } else {
            VideoPlayer.getInstance().resume()
            AppMethodBeat.o(16307)
        }
    }

    /**
     * 回收播放控件
     */
    fun recyclePlayerView() {
        // Unlike releasePlayerView, this only stops playback and removes the view from its
        // container. The network receiver stays registered and VideoPlayer keeps its VideoView, so
        // a later play can reuse it.
        AppMethodBeat.i(16308)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1303, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16308)
        } else {
            VideoPlayer.getInstance().detachVideoView()
            AppMethodBeat.o(16308)
        }
    }

    /**
     * 彻底回收播放控件
     */
    override fun releasePlayerView() {
        AppMethodBeat.i(16309)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1304, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16309)
        } else {
            // Also unregisters the network receiver and drops the VideoView. The playback listener
            // stays registered, so play can still be called afterwards.
            VideoPlayer.getInstance().releaseVideoView()
            AppMethodBeat.o(16309)
        }
    }

    /**
     * 释放播放器所有资源
     */
    override fun releasePlayer() {
        AppMethodBeat.i(16310)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1305, arrayOf(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16310)
        } else {
            // The playback listener is added only once, in VideoPlayer's init, so after this call
            // it stays removed for the rest of the process.
            VideoPlayer.getInstance().releasePlayer()
            AppMethodBeat.o(16310)
        }
    }

    /**
     * 播放器View有没有添加到容器中
     */
    override fun isPlayerViewAttached(): Boolean {
        AppMethodBeat.i(16311)
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1306, arrayOf(), Boolean::class.java)
        if (proxy.isSupported) {
            // A patch for id 1306 must return a non-null Boolean, otherwise this cast throws.
            val booleanValue = proxy.result as Boolean
            AppMethodBeat.o(16311)
            return booleanValue
        }
        // True only while VideoPlayer holds a view that currently has a parent.
        val isPlayerViewAttached = VideoPlayer.getInstance().isPlayerViewAttached()
        AppMethodBeat.o(16311)
        return isPlayerViewAttached
    }

    /**
     * 是否正在播放
     */
    override fun isPlaying(): Boolean {
        AppMethodBeat.i(16312)
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1307, arrayOf(), Boolean::class.java)
        if (proxy.isSupported) {
            val booleanValue = proxy.result as Boolean
            AppMethodBeat.o(16312)
            return booleanValue
        }
        // False when no VideoView is held.
        val isPlaying = VideoPlayer.getInstance().isPlaying()
        AppMethodBeat.o(16312)
        return isPlaying
    }

    /**
     * 预缓存视频
     */
    override fun preCacheVideo(vararg urls: String) {
        AppMethodBeat.i(16313)
        // The whole vararg array is passed as a single element, which matches the Array<String>
        // parameter type given to the patch.
        if (PatchProxy.proxy(arrayOf(urls), this, changeQuickRedirect, false, 1308, arrayOf(Array<String>::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16313)
        } else {
            // The URLs are spread back into varargs. VideoPlayer caches only on Wi-Fi and only the
            // entries that start with "http".
            VideoPlayer.getInstance().cacheVideos(*urls)
            AppMethodBeat.o(16313)
        }
    }

    /**
     * 播放器当前播放位置
     */
    override fun getPlayPosition(): Long {
        AppMethodBeat.i(16314)
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1309, arrayOf(), Long::class.java)
        if (proxy.isSupported) {
            val longValue = proxy.result as Long
            AppMethodBeat.o(16314)
            return longValue
        }
        // 0 when no VideoView is held, for example after releasePlayerView.
        val playPosition = VideoPlayer.getInstance().getPlayPosition()
        AppMethodBeat.o(16314)
        return playPosition
    }

    companion object {
        /**
         * One field for the whole class, read by every PatchProxy call here, so a patch applies to
         * all instances.
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
