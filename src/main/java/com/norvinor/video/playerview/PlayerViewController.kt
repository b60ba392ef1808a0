/*
 * Shares one texture view and one player holder among the player views it is given, moving them
 * from view to view. playVideo binds a video to a view: it releases the previous view when either
 * one changes, reattaches the stored listeners and the tracker, installs the texture and player,
 * and then plays or pauses. Because it observes the lifecycle passed in, ON_RESUME and ON_PAUSE
 * set isResumed, which decides whether playVideo plays, and switch whether the surface is kept.
 * destroy is not tied to a lifecycle event and must be called explicitly.
 */
package com.norvinor.video.playerview

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.player.CustomTextureView
import com.galbelix.player.PlayerHolder
import com.galbelix.player.PlayerListener
import com.galbelix.player.PlayerView
import com.galbelix.player.Video
import com.galbelix.player.analytics.VideoAnalytics
import com.galbelix.player.core.PlayerState

/**
 * 播放器控制器
 */
class PlayerViewController(context: Context, lifecycle: Lifecycle) : LifecycleObserver {
    private val textureView: CustomTextureView
    private val playerHolder: PlayerHolder

    // 播放监听
    private val playerListeners: ArrayList<PlayerListener>
    /**
     * Added to every bound view after the listeners and removed along with them. playVideo gives
     * it the page's TrackInfoProvider.
     */
    private val playerTracker: PlayerTracker

    /**
     * Stays false until the first ON_RESUME, so a video bound before then is paused instead of
     * played.
     */
    private var isResumed = false
    /**
     * The video and view bound last. playVideo compares against them to choose between a full
     * rebind and a listener refresh, and release clears both.
     */
    private var video: Video? = null

    private var playerView: PlayerView? = null

    init {
        // 复用的TextureView
        textureView = CustomTextureView(context)
        playerHolder = PlayerHolder()

        // 播放监听
        playerListeners = arrayListOf()
        playerTracker = PlayerTracker()

        // 生命周期监听
        lifecycle.addObserver(this)
    }

    /**
     * 初始化播放器
     */
    fun initPlayer(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 1442, arrayOf<Class<*>?>(Context::class.java), Void.TYPE).isSupported) {
            return
        }

        playerHolder.initialize(context)
    }

    /**
     * 添加播放监听
     */
    fun addPlayerListener(playerListener: PlayerListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(playerListener), this, changeQuickRedirect, false, 1443, arrayOf<Class<*>?>(PlayerListener::class.java), Void.TYPE).isSupported) {
            return
        }

        // A listener added here reaches a view only on the next playVideo. The view that is bound
        // now is not updated.
        playerListeners.add(playerListener)
    }

    /**
     * 资源更新
     *
     * 不会每次都重新创建播放器，而是将PlayerView绑定到同一个播放器，
     * 如果更换了播放资源，只需从PlayerView中解绑上一个，然后将新的播放资源绑定到PlayerView上
     */
    fun playVideo(video: Video, playerView: PlayerView, trackInfoProvider: TrackInfoProvider) {
        if (PatchProxy.proxy(arrayOf<Any?>(video, playerView, trackInfoProvider), this, changeQuickRedirect, false, 1444, arrayOf<Class<*>?>(Video::class.java, PlayerView::class.java, TrackInfoProvider::class.java), Void.TYPE).isSupported) {
            return
        }

        // 播放链接无效，则直接返回
        if (video.url.isNullOrEmpty()) {
            // An invalid URL returns before the tracker, analytics or bindings change, so the
            // current video keeps playing as it was.
            return
        }

        // 设置播放器的页面数据
        playerTracker.setTrackInfoProvider(trackInfoProvider)

        // 播放新视频时不保留surface
        textureView.setKeepSurface(false)

        // Analytics
        VideoAnalytics.onPlay(video.url!!)

        // 当传递进来的video或PlayerView和之前绑定的不一样，则绑定新的
        if (video != this.video || playerView !== this.playerView) {
            // 绑定视频前先释放资源
            release()
            // The video is compared with equals and the view by identity. This assignment must
            // come after release, which sets video back to null.
            this.video = video
        } else {
            // For the same video on the same view, the listeners are removed first so the attach
            // below does not add them a second time.
            detachListeners(playerView)
        }

        // 绑定监听
        attachListeners(playerView)

        // 更新新的textureview
        playerView.setTextureView(textureView)

        // 更新新的播放器
        playerView.setPlayer(playerHolder)
        // 给播放器设置视图
        playerHolder.player?.a(textureView)
        // Stored only after the old view has been released, so release never acts on the new one.
        this.playerView = playerView
        // 绑定新的播放资源
        this.playerView?.setVideoData(video)

        // 根据页面是否处于前台，开始播放或暂停
        updatePlayback()
    }

    /**
     * 设置播放器View的监听
     */
    private fun attachListeners(view: PlayerView?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 1445, arrayOf<Class<*>?>(PlayerView::class.java), Void.TYPE).isSupported) {
            return
        }

        // 所有的播放监听以及playerTracker
        for (listener in playerListeners) {
            view?.addViewListener(listener)
        }
        view?.addViewListener(playerTracker)
    }

    /**
     * 释放PlayerView，释放PlayerView内部的播放器，同时将PlayerView所有引用置空
     */
    fun release() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1446, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }

        // The old view is paused first, then its texture and player are released, with false here
        // where destroy passes true.
        playerView?.pause()
        // 清空Texture
        playerView?.releaseTextureView()
        // 释放player
        playerView?.releasePlayer(false)
        // Listeners are removed while playerView still points at the old view, before the field is
        // nulled.
        detachListeners(playerView)
        playerView = null
        video = null
    }

    /**
     * 去除注册的PlayerView监听事件
     */
    private fun detachListeners(view: PlayerView?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 1447, arrayOf<Class<*>?>(PlayerView::class.java), Void.TYPE).isSupported) {
            return
        }

        for (listener in playerListeners) {
            view?.removeViewListener(listener)
        }
        view?.removeViewListener(playerTracker)
    }

    /**
     * 切换播放或者暂停
     */
    fun togglePlayPause() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1448, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }

        // A null playerView gives a null state, which takes the resume branch, and the call there
        // is then skipped.
        val state: PlayerState? = playerView?.playerState

        // 未在播放则恢复
        if (state != PlayerState.PLAY && state != PlayerState.RESUME) {
            playerView?.resume()
        } else {
            // 正在播放则暂停
            playerView?.pause()
        }
    }

    /**
     * 根据页面是否处于前台，开始播放或暂停
     */
    private fun updatePlayback() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1449, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }

        if (isResumed) {
            playerView?.play(false)
        } else {
            playerView?.pause()
        }
    }

    /**
     * 生命周期
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1450, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }

        isResumed = true
        // 恢复播放
        textureView.setKeepSurface(false)
        playerView?.resume()
    }

    /**
     * 生命周期
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1451, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }

        isResumed = false
        // The surface is kept while the page is in the background and reset to not kept by
        // onResume or the next playVideo.
        textureView.setKeepSurface(true)
        playerView?.pause()
    }

    /**
     * 生命周期
     */
    fun destroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1452, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }

        // Unlike release, destroy leaves playerView and video set. The listeners cleared here are
        // not removed from that view first.
        playerView?.releasePlayer(true)
        // 将所有的参数置空
        playerView?.reset()
        playerListeners.clear()

        playerHolder.player?.b(textureView)
        // b receives the shared texture view before the holder is released.
        playerHolder.release()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
