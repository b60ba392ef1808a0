/*
 * A player view that lays a cover image, a loading view, a play icon and a progress bar over the
 * base player and keeps them in step with player state. bindCover sizes and shows the cover before
 * playback starts. onStateChanged then starts or stops the loading view and progress updates, and
 * switches the cover, the play icon and the end-of-playback overlay for each state. The overlay
 * calls back into detachView, where its replay view restarts playback from IDLE. notifyProgress
 * maps each progress callback onto the bar.
 */
package com.norvinor.video.playerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.util.ImageLoader
import com.galbelix.commonres.view.VideoLoadingView
import com.galbelix.player.BasePlayerView
import com.galbelix.player.core.Overlay
import com.galbelix.player.core.PlayerState

class DefaultPlayerView : BasePlayerView, Overlay.OverlayListener {

    /**
     * Passed to setOverlay on each COMPLETE and replaced by its result. It becomes null if that
     * result is not a PlayerComponent.
     */
    private var playerComponent: PlayerComponent? = null

    /**
     * 自定义播放器View
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // mPlayerView is asserted non-null here, so the base constructor must already have set it.
        mPlayerView!!.useController = false

        // 加载封面布局
        LayoutInflater.from(context).inflate(R.layout.layout_cover_layout, this, true)

        // 进度条的最大值是1000
        val progressBar = findViewById<ProgressBar>(R.id.progressbar)
        // The bar works in thousandths, because notifyProgress multiplies a fraction by this max.
        progressBar?.max = 1000

        // 点击画面切换播放与暂停
        mPlayerView?.overlayFrameLayout?.setOnClickListener {
            // The argument is the negation of a()'s result, taken as false when that result is
            // null. If mPlayer is null, the whole call is skipped.
            mPlayer?.a(!(mPlayer?.a() ?: false))
        }
    }

    /**
     * 显示封面
     */
    fun bindCover(coverUrl: String?, duration: Int, w: Int, h: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(coverUrl, Integer.valueOf(duration), Integer.valueOf(w), Integer.valueOf(h)), this, changeQuickRedirect, false, 1422, arrayOf<Class<*>?>(String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }

        // Width over height from the given size; for example, 720x1280 gives 0.5625. If either
        // side is zero or negative, the fixed 0.57 is used. The same constant is the second
        // argument to computeResizeMode.
        val coverRatio = if (w > 0 && h > 0) w.toFloat() / h else 0.57f
        // 设置ImageView大小(作为图片所在view的大小）
        findViewById<AspectRatioImageView>(R.id.cover)?.setAspectRatio(coverRatio)
        // 设置ResizeMode
        findViewById<AspectRatioImageView>(R.id.cover)?.setResizeMode(computeResizeMode(coverRatio, 0.57f))
        // 显示封面
        findViewById<FrameLayout>(R.id.cover_layout)?.visibility = View.VISIBLE

        ImageLoader.load(findViewById<AspectRatioImageView>(R.id.cover), coverUrl, true, duration, w, h)
    }

    override fun onStateChanged(state: PlayerState) {
        if (PatchProxy.proxy(arrayOf<Any?>(state), this, changeQuickRedirect, false, 1423, arrayOf<Class<*>?>(PlayerState::class.java), Void.TYPE).isSupported) {
            return
        }

        // The base class handles the state first, and the cases below only update this view's own
        // children. States not listed change nothing here.
        super.onStateChanged(state)

        when (state) {
            PlayerState.STOP -> {
                // STOP returns the view to its pre-playback look: the overlay is gone, progress is
                // back at 0, the play icon is hidden and the cover is visible.
                clearOverlay()
                findViewById<VideoLoadingView>(R.id.loading)?.stop()
                stopProgressUpdates()
                findViewById<ProgressBar>(R.id.progressbar)?.progress = 0
                // 播放停止，显示Cover
                findViewById<ImageView>(R.id.iv_play)?.visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.cover_layout)?.visibility = View.VISIBLE
            }
            PlayerState.COMPLETE -> {
                findViewById<VideoLoadingView>(R.id.loading)?.stop()
                stopProgressUpdates()

                // 隐藏Cover
                findViewById<FrameLayout>(R.id.cover_layout)?.visibility = View.INVISIBLE

                // 设置播放结束状态Overlay
                playerComponent = setOverlay(playerComponent, PlayerComponent::class.java) as? PlayerComponent
                // This view becomes the overlay's listener only if no listener is set yet.
                if (playerComponent?.listener == null) {
                    playerComponent?.listener = this
                }
            }
            PlayerState.BUFFERING -> findViewById<VideoLoadingView>(R.id.loading)?.start()
            PlayerState.PREPARED -> findViewById<VideoLoadingView>(R.id.loading)?.stop()
            PlayerState.PAUSE, PlayerState.PLAY, PlayerState.RESUME -> {
                // Only PAUSE shows the play icon. PLAY and RESUME hide the cover and start
                // progress updates, while PAUSE stops them and leaves the cover as it was.
                val show: Boolean = state == PlayerState.PAUSE

                findViewById<VideoLoadingView>(R.id.loading)?.stop()
                // 暂停播放时显示播放按钮
                findViewById<ImageView>(R.id.iv_play)?.visibility = if (show) View.VISIBLE else View.INVISIBLE
                if (state == PlayerState.PLAY || state == PlayerState.RESUME) {
                    findViewById<FrameLayout>(R.id.cover_layout)?.visibility = View.INVISIBLE

                    startProgressUpdates()
                } else {
                    stopProgressUpdates()
                }
            }
        }
    }

    /**
     * Views other than the replay view are ignored. A replay sets mState to IDLE and removes the
     * overlay before calling play(true).
     */
    override fun detachView(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 1424, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
            return
        }

        /**
         * 点击播放结束浮层上的重播按钮时，从头播放
         */
        if (view == playerComponent?.replayView) {
            // 重置播放状态
            mState = PlayerState.IDLE
            // 清除Overlay
            clearOverlay()
            // 重新播放
            play(true)
        }
    }

    override fun notifyProgress(progress: Float, bufferedProgress: Float, position: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(java.lang.Float.valueOf(progress), java.lang.Float.valueOf(bufferedProgress), java.lang.Long.valueOf(position)), this, changeQuickRedirect, false, 1425, arrayOf<Class<*>?>(java.lang.Float.TYPE, java.lang.Float.TYPE, java.lang.Long.TYPE), Void.TYPE).isSupported) {
            return
        }

        // The bar is set after the base class runs; for example, progress 0.25 with max 1000 gives
        // 250. If the bar is not found, the assignment is skipped.
        super.notifyProgress(progress, bufferedProgress, position)

        // 更新进度条
        findViewById<ProgressBar>(R.id.progressbar)?.progress = (progress * (findViewById<ProgressBar>(R.id.progressbar)?.max ?: 1000)).toInt()
    }

    override fun reset() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1426, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }

        // Beyond the base reset, only the loading animation is stopped. The cover and progress bar
        // stay as they are.
        super.reset()
        // 停止loading
        findViewById<VideoLoadingView>(R.id.loading)?.stop()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
