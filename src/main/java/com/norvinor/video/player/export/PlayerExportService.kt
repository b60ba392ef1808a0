package com.norvinor.video.player.export

import android.app.Activity
import android.view.ViewGroup

/**
 * 播放器服务
 */
interface PlayerExportService {
    /**
     * 在指定容器中播放视频
     */
    fun play(activity: Activity, builder: PlayerRequestBuilder?, container: ViewGroup?)

    /**
     * 预先缓存视频资源
     */
    fun preCacheVideo(vararg videoUrl: String)

    /**
     * “暂停”播放
     */
    fun pause()

    /**
     * “恢复”播放
     */
    fun resume()

    /**
     * “释放”Player对象
     */
    fun releasePlayer()

    /**
     * “释放”PlayerView
     */
    fun releasePlayerView()

    /**
     * 当前播放位置
     */
    fun getPlayPosition(): Long

    /**
     * “播放器”是否已经绑定了view
     */
    fun isPlayerViewAttached(): Boolean

    /**
     * “播放器”是否正在播放
     */
    fun isPlaying(): Boolean
}
