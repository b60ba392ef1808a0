/*
 * Runs one process-wide playback session. startPlay gets a VideoView from PlayerManager,
 * configures it from a PlayerRequestBuilder, adds it to the caller's container and starts the URL;
 * pause, resume, detach and release then act on that stored view. A connectivity BroadcastReceiver
 * is registered on the first startPlay and unregistered in releaseVideoView. When the network
 * changes to mobile data while the app is in the foreground, it shows a data-usage toast.
 * pendingResume skips the broadcast that arrives right after registering, and receiverRegistered
 * keeps registering and unregistering one-shot. releasePlayer calls releaseVideoView and then also
 * frees PlayerManager and removes the listener.
 */
package com.norvinor.video.player

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.norvinor.video.player.controller.RecommendVideoController
import com.norvinor.video.player.custom.CustomNetStrategy
import com.norvinor.video.player.custom.CustomPlayerError
import com.norvinor.video.player.export.PlayerRequestBuilder
import com.galbelix.commonres.widget.CustomToast
import com.belralin.playersdk.videoplayer.Resources2
import com.belralin.playersdk.videoplayer.controller.VideoConfig
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.belralin.playersdk.videoplayer.player.PlayerManager
import com.belralin.playersdk.videoplayer.widget.VideoView
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.logger.Logger

class VideoPlayer private constructor() {

    private val TAG = VideoPlayer::class.java.simpleName
    // 播放回调
    private val playerListener: VideoPlayerListener = VideoPlayerListener()

    // 播放控件
    private var videoView: VideoView? = null

    // 视频资源
    private var videoSource: PlayerRequestBuilder? = null

    // 网络监听
    private var networkReceiver: BroadcastReceiver

    // 注册网络监听后，忽略随之收到的首次广播
    private var pendingResume: Boolean = false
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered.
     */
    private var receiverRegistered: Boolean = false

    // 标记是否需要流量提示
    private var mobileTipPending: Boolean = false

    /**
     * Runs exactly once, when Holder first builds the instance. It sets mobileTipPending only if
     * mobile data is active at that moment, so at most one startup toast comes from startPlay in
     * the whole process.
     */
    init {
        networkReceiver = object : BroadcastReceiver() {
            // Trace: the first broadcast after registering has pendingResume true, so it skips the
            // if, clears the flag and shows nothing. Each later broadcast with a connection shows
            // the toast only on mobile data in the foreground, then returns. A later broadcast
            // without a connection only re-clears a flag that is already false.
            override fun onReceive(context: Context, intent: Intent?) {
                // 非首次广播 && 有网络
                if (!pendingResume && NetworkUtils.isConnected()) {
                    // 移动网络 && 应用在前台时提示流量
                    if (NetworkUtils.isMobileConnected() && AppContext.isForeground()) {
                        showMobileDataToast()
                    }
                    return
                }
                pendingResume = false
            }
        }
        // Added here because init runs once; releasePlayer removes it and nothing adds it again.
        PlaybackListenerDispatcher.getInstance().addListener(playerListener)
        mobileTipPending = NetworkUtils.isMobileConnected()
    }

    /**
     * 单例模式
     */
    private object Holder {
        /**
         * Built on first access to Holder.player; JVM class initialization makes this lazy and
         * single.
         */
        private val instance: VideoPlayer = VideoPlayer()
        val player: VideoPlayer
            get() = instance
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * A patch for id 1325 may supply a different instance; otherwise every caller gets the
         * Holder instance.
         */
        fun getInstance(): VideoPlayer {
            val proxy =
                PatchProxy.proxy(
                    arrayOfNulls(0),
                    this,
                    changeQuickRedirect,
                    false,
                    1325,
                    arrayOfNulls(0),
                    VideoPlayer::class.java
                )
            return if (proxy.isSupported) {
                proxy.result as VideoPlayer
            } else {
                Holder.player
            }
        }
    }

    /**
     * Uses the application context, so it can be called from the receiver without an Activity.
     */
    private fun showMobileDataToast() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, changeQuickRedirect, false, 1310, arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        CustomToast.makeTextById(
            AppContext.getApplicationContext(), Resources2.string.player_3g_tips_toast, Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * 播放视频
     */
    fun startPlay(activity: Activity, source: PlayerRequestBuilder?, parent: ViewGroup?) {
        // Order matters: the receiver is registered, the view is fetched, then detached,
        // configured, attached, and finally told to play.
        val proxy = PatchProxy.proxy(
            arrayOf(activity, source, parent),
            this,
            changeQuickRedirect,
            false,
            1311,
            arrayOf(Activity::class.java, PlayerRequestBuilder::class.java, ViewGroup::class.java),
            Void.TYPE
        )
        if (proxy.isSupported) {
            return
        }
        Logger.debug(TAG, "start play video ${source?.videoUrl}")
        // 注册网络流量监听
        registerNetworkReceiver()
        // 移动网络 && 未提示流量
        if (NetworkUtils.isMobileConnected() && mobileTipPending) {
            // 流量toast
            mobileTipPending = false
            // The flag is cleared before showing, so only the first startPlay on mobile data shows
            // this toast; later ones come from the receiver.
            showMobileDataToast()
        }
        // Kept so that releaseVideoView can log the URL.
        videoSource = source
        // 获取 VideoView
        videoView = PlayerManager.getVideoView(activity)
        // 已经添加到容器中，先移除
        if (videoView?.parent != null) {
            // PlayerManager may return a VideoView that is still inside an earlier container, and
            // addView throws for a child that already has a parent. The videoView field is
            // reassigned first, so detachVideoView stops and removes this same view.
            detachVideoView()
        }
        // 绑定播放器与控制器
        bindVideoView(videoView, source)
        // 设置背景
        videoView?.setBackgroundColor(Color.TRANSPARENT)
        // 添加到容器中
        parent?.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // With a null source the URL is null and the start position is 0.
        videoView?.playVideo(source?.videoUrl, source?.startPosition ?: 0L);
    }

    /**
     * 绑定播放器与控制器
     */
    private fun bindVideoView(view: VideoView?, source: PlayerRequestBuilder?) {
        if (PatchProxy.proxy(
                arrayOf(view, source),
                this,
                changeQuickRedirect,
                false,
                1312,
                arrayOf(VideoView::class.java, PlayerRequestBuilder::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The black background set here is replaced by transparent in startPlay right after this
        // returns. Looping defaults to false when the source is null.
        view?.applyConfig(buildController(source))
        view?.setBackgroundColor(Color.BLACK)
        view?.setProgressEnabled(true)
        // 是否循环播放
        view?.setLoopPlayback(source?.getLoopPlayback() ?: false)
    }

    /**
     * 控制器配置
     */
    private fun buildController(source: PlayerRequestBuilder?): VideoConfig {
        val proxy = PatchProxy.proxy(
            arrayOf(source),
            this,
            changeQuickRedirect,
            false,
            1313,
            arrayOf(PlayerRequestBuilder::class.java),
            VideoConfig::class.java
        )
        if (proxy.isSupported) {
            return proxy.result as VideoConfig
        }
        // A missing size counts as 0. For example, 1920×1080 gives w >= h and FIT_CENTER, while
        // 720×1280 gives CENTER_CROP. Without a source, 0 >= 0 also gives FIT_CENTER.
        val w = source?.getWidth() ?: 0
        val h = source?.getHeight() ?: 0
        val type  = if (w >= h) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        // The error, overlay and control views are given as classes, not instances.
        return VideoConfig()
            .setTitle(source?.getTitle())
            .setScaleType(type)
            .setUrl(source?.getCover())
            .setWidth(source?.getWidth() ?: 0)
            .setHeight(source?.getHeight() ?: 0)
            .setErrorViewClass(CustomPlayerError::class.java)
            .setOverlayClass(CustomNetStrategy::class.java)
            .setControlViewClass(RecommendVideoController::class.java)
            .setAutoPlay(false)
    }

    /**
     * 暂停播放器
     */
    fun pause() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, changeQuickRedirect, false, 1314, arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Does nothing when there is no view, for example after releaseVideoView.
        videoView?.pause()
    }

    /**
     * 恢复播放器
     */
    fun resume() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, changeQuickRedirect, false, 1315, arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Resumes through start(); does nothing when there is no view.
        videoView?.start()
    }

    /**
     * 移除播放器 VideoView
     */
    fun detachVideoView() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, changeQuickRedirect, false, 1316, arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A view that is held but not attached returns here without stopPlayback being called.
        if (videoView?.parent == null) {
            return
        }
        videoView?.stopPlayback()
        // The parent is checked again after stopPlayback, before the cast, so the cast is not done
        // on a null parent.
        if (videoView?.parent != null) {
            (videoView?.parent as ViewGroup).removeView(videoView)
        }
    }

    /**
     * 销毁视频资源
     */
    fun releaseVideoView() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, changeQuickRedirect, false, 1317, arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // 退出网络流量监听
        unregisterNetworkReceiver()
        Logger.debug(TAG, "release video ${videoSource?.videoUrl}")
        // 移除 VideoView
        detachVideoView();
        // Setting the field to null afterwards turns later pause and resume into no-ops; isPlaying
        // then returns false and getPlayPosition returns 0.
        PlayerManager.releaseVideoView()
        videoView = null
    }

    /**
     * 释放播放器
     */
    fun releasePlayer() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, changeQuickRedirect, false, 1318, arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // 销毁视频资源
        releaseVideoView()
        // releaseVideoView has already unregistered the receiver and detached the view, so only
        // the PlayerManager-wide resources and the listener remain.
        PlayerManager.releaseAll()
        // 移除播放器监听
        PlaybackListenerDispatcher.getInstance().removeListener(playerListener)
    }

    /**
     * 是否添加
     */
    fun isPlayerViewAttached(): Boolean {
        val proxy = PatchProxy.proxy(
            arrayOfNulls(0), this, changeQuickRedirect, false, 1319, arrayOfNulls(0),
            java.lang.Boolean.TYPE
        )
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            // Counts as attached only when a view is held and it has a parent.
            videoView?.parent != null
        }
    }

    /**
     * 是否播放中
     */
    fun isPlaying(): Boolean {
        val proxy = PatchProxy.proxy(
            arrayOfNulls(0), this, changeQuickRedirect, false, 1320, arrayOfNulls(0),
            java.lang.Boolean.TYPE
        )
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            videoView?.isPlaying ?: false
        }
    }

    /**
     * 预缓存
     */
    fun cacheVideos(vararg urls: String) {
        if (PatchProxy.proxy(
                arrayOf(urls),
                this,
                changeQuickRedirect,
                false,
                1321,
                arrayOf(Array<String>::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // 无wifi不预缓存
        if (!NetworkUtils.isWifiConnected()) {
            // On mobile data or with no connection, nothing is cached.
            return
        }
        val urlList: MutableList<String> = ArrayList()
        for (url in urls) {
            if (url.startsWith("http")) {
                urlList.add(url)
            }
        }
        PlayerManager.getPlayer(AppContext.getApplicationContext()).setUrls(*urlList.toTypedArray())
    }

    /**
     * 获取当前播放进度
     */
    fun getPlayPosition(): Long {
        val proxy = PatchProxy.proxy(
            arrayOfNulls(0), this, changeQuickRedirect, false, 1322, arrayOfNulls(0),
            java.lang.Long.TYPE
        )
        return if (proxy.isSupported) {
            proxy.result as Long
        } else {
            // The position comes straight from VideoView, or 0 when no view is held.
            videoView?.currentPosition ?: 0L
        }
    }

    /************* 注册 **********/

    /**
     * 网络注册
     */
    private fun registerNetworkReceiver() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, changeQuickRedirect, false, 1323, arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A repeat startPlay returns here, so pendingResume is not set again and later broadcasts
        // are not skipped.
        if (receiverRegistered) {
            return
        }
        // Set before registering because the broadcast that follows registration must already find
        // the flag set and be ignored.
        pendingResume = true
        receiverRegistered = true
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // Registered on the application context, so the registration does not end with the
        // Activity given to startPlay.
        AppContext.getApplicationContext().registerReceiver(networkReceiver, intentFilter)
    }

    /**
     * 网络取消注册
     */
    private fun unregisterNetworkReceiver() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, changeQuickRedirect, false, 1324, arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The flag is cleared before unregistering, so a failed unregister is not tried again; the
        // exception is reported and logged instead of being thrown.
        if (receiverRegistered) {
            receiverRegistered = false
            try {
                AppContext.getApplicationContext().unregisterReceiver(networkReceiver)
            } catch (e: Exception) {
                AopAutoTrackHelper.trackException(e)
                e.printStackTrace()
            }
        }
    }
}
