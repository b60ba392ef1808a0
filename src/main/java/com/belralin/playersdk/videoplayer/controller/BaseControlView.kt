/*
 * Abstract base for a video player's control panel: subclasses supply the panel view and its
 * widgets through the abstract methods, while this class handles showing, hiding and auto-hiding.
 * Construction runs initView and then initListener. showControllerView fades the panel, flips the
 * bottom progress bar to the opposite state and reports the new visibility to
 * PlaybackListenerDispatcher. Showing also schedules one delayed Runnable on this view that hides
 * the panel again.
 */
package com.belralin.playersdk.videoplayer.controller

import android.content.Context
import android.view.View
import com.belralin.playersdk.videoplayer.util.ViewFadeHelper
import com.belralin.playersdk.videoplayer.util.ViewUtils
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.belralin.playersdk.videoplayer.widget.StatusView

/**
 * 播放控制面板基类
 */
abstract class BaseControlView(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {

    /**
     * One helper that performs both the show fade and the hide fade.
     */
    private val playerViewAnimation: ViewFadeHelper = ViewFadeHelper()

    init {
        initView()
        initListener()
    }

    /**
     * 设置Value的data
     */
    abstract fun setViewData(title: String?, subtitle: String?)

    /** 当前播放时间 */
    abstract fun setPlayTimeContent(current: String, total: String)

    /** 更新当前播放时间*/
    abstract fun updatePlayTime(time: String)

    /** 设置进度条 */
    abstract fun setSeekBar(progress: Int)

    /** 设置播放/暂停按钮 */
    abstract fun setPlayImage(isPlaying: Boolean)

    /** 设置进度条 */
    abstract fun setProgressBarValue(bufferLength: Int, duration: Int)

    /** 设置声音图标 */
    abstract fun setSoundState(soundEnabled: Boolean)

    /** 显示/隐藏底部进度条 */
    abstract fun showBottomProgressBar(show: Boolean)

    /** 更新控制面板的显示状态 */
    abstract fun updateControllerView(isBottomControllerShow: Boolean)

    /**
     * 获取控制面板View
     */
    abstract fun getControlPanel(): View

    /** 初始化View */
    abstract fun initView()

    /** 初始化事件 */
    abstract fun initListener()

    /**
     * Hides the panel at once, with no fade; unlike showControllerView it leaves the bottom
     * progress bar and any pending auto-hide unchanged.
     */
    open fun hideControllerViewWithNoAnimation() {
        ViewUtils.setViewVisible(getControlPanel(), false)
        PlaybackListenerDispatcher.getInstance().onCoverViewVisibilityChanged(false)
    }

    open fun showControllerView(isShow: Boolean) {
        val views = arrayOf<View>(getControlPanel())
        playerViewAnimation.fadeViews(views, isShow)
        // 控制面板显示时隐藏底部进度条，反之显示
        showBottomProgressBar(!isShow)
        PlaybackListenerDispatcher.getInstance().onCoverViewVisibilityChanged(isShow)

        // Only showing schedules a hide; the Runnable calls this with false, which schedules
        // nothing more, so the cycle stops.
        if (isShow) {
            // 显示后3秒自动隐藏
            postHideControllerView(3000)
        }
    }

    /**
     * Cancelling first keeps at most one hide pending: calls at t=0 and t=2000 with 3000 hide the
     * panel once, at t=5000.
     */
    fun postHideControllerView(delayMillis: Int) {
        removeHideControllerView()
        postDelayed(hideControllerView, delayMillis.toLong())
    }

    fun removeHideControllerView() {
        removeCallbacks(hideControllerView)
    }

    /**
     * Drops the pending hide so it cannot run after the view has left the window.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeHideControllerView()
    }

    /**
     * Kept in one field because removeCallbacks only cancels the same Runnable instance that was
     * posted.
     */
    private val hideControllerView: Runnable =
            object : Runnable {
                override fun run() {
                    showControllerView(false)
                }
            }

}
