/*
 * Plays the chosen video in a looping preview and passes its path and trim bounds on to
 * PublishActivity. Launcher.start puts the three values into the intent, and initData reads them
 * back. initViews sets up the top bar, installs the looping playback callback and connects a
 * timeline built from the path to the live window, so it must run after initData has read
 * originalPath. onResume and onPause restart and stop playback, and onFinishing releases the
 * timeline and the callback.
 */
package com.norvinor.video.publish.clip

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.RelativeLayout
import com.norvinor.video.publish.PublishActivity
import com.norvinor.video.publish.R
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.galbelix.commonbase.base.BaseActivity2
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.qmuiteam.qmui.widget.QMUITopBar
import com.xiaomi.bn.post.publish.StreamingContextProvider
import com.xiaomi.bn.post.publish.timeline.TimelineParams
import com.xiaomi.bn.utils.coreutils.DimensionUtils

/**
 * 视频裁剪界面
 */
class ClipVideoActivity : BaseActivity2() {
    /**
     * The extra keys here must match the ones initData reads; trimIn and trimOut fall back to 0
     * when an extra is missing.
     */
    companion object Launcher {
        fun start(activity: Activity, videoPath: String, trimIn: Long, trimOut: Long) {
            activity.startActivity(Intent(activity, ClipVideoActivity::class.java).also {
                it.putExtra("original_path", videoPath)
                it.putExtra("trim_in", trimIn)
                it.putExtra("trim_out", trimOut)
            })
        }
    }

    override fun getPageName(): String {
        return javaClass.name
    }

    private var nextButton: Button? = null

    private var originalPath: String? = null
    private var trimIn: Long = 0L
    private var trimOut: Long = 0L

    /**
     * Taken from StreamingContextProvider when the activity is constructed; every call on it is
     * null-safe, so with a null context, playback and release do nothing.
     */
    private val streamingContext: NvsStreamingContext? = StreamingContextProvider.provide()

    private var timeline: NvsTimeline? = null
    private var playbackCallback: NvsStreamingContext.PlaybackCallback? = null

    override fun initData() {
        // Stops any playback already running on the context before this screen connects its own
        // timeline.
        streamingContext?.stop()
        originalPath = intent.getStringExtra("original_path")
        trimIn = intent.getLongExtra("trim_in", 0)
        trimOut = intent.getLongExtra("trim_out", 0)
        O2OEventTracker.reportSimpleEvent("", "", "", null)
    }

    override fun initLayout() {
        setContentView(R.layout.activity_clip_video)
    }

    override fun initViews() {
        super.initViews()
        findViewById<QMUITopBar>(R.id.top_bar)?.addLeftBackImageButton()?.setOnClickListener {
            onBackPressed()
        }

        // 标题栏右侧的按钮
        nextButton = findViewById<QMUITopBar>(R.id.top_bar)?.addRightTextButton(R.string.next, R.id.qmui_topbar_item_right)
        // 调整按钮的尺寸和位置
        (nextButton?.layoutParams as? RelativeLayout.LayoutParams?)?.let {
            it.marginEnd = DimensionUtils.dp2px(17f)
            it.width = DimensionUtils.dp2px(56f)
            it.height = DimensionUtils.dp2px(26f)
            it.addRule(RelativeLayout.CENTER_VERTICAL)
        }
        nextButton?.setBackgroundResource(R.drawable.bg_btn_rectangle_corner13)
        nextButton?.setOnClickListener {
            // Navigation happens only when a path was passed in, but the click event is reported
            // in both cases.
            if (!originalPath.isNullOrEmpty()) {
                PublishActivity.start(this, originalPath!!, trimIn, trimOut)
            }
            O2OEventTracker.reportSimpleEvent("", "", "", null)
        }

        findViewById<NvsLiveWindow?>(R.id.live_window)?.fillMode = 1
        initPlaybackCallback()
        connectTimeline()
    }

    private fun initPlaybackCallback() {
        playbackCallback = object : NvsStreamingContext.PlaybackCallback {
            override fun onPlaybackPreloadingCompletion(nvsTimeline: NvsTimeline) {
            }

            override fun onPlaybackStopped(nvsTimeline: NvsTimeline) {
            }

            // 播放结束后从头循环播放
            override fun onPlaybackEOF(nvsTimeline: NvsTimeline) {
                // playTimeline always starts at position 0, so each end of the video restarts it
                // from the beginning.
                playTimeline()
            }
        }
        streamingContext?.setPlaybackCallback(playbackCallback)
    }

    private fun connectTimeline() {
        val timelineParams = TimelineParams()
        timelineParams.sourcePath = originalPath
        timeline = StreamingContextProvider.createTimeline(timelineParams, false)
        // When no timeline could be built, the live window stays unconnected.
        timeline ?: return
        findViewById<NvsLiveWindow?>(R.id.live_window)?.let { liveWindow ->
            streamingContext?.connectTimelineWithLiveWindow(timeline, liveWindow)
        }
    }

    private fun playTimeline() {
        streamingContext?.playbackTimeline(timeline, 0, -1L, 1, true, 0)
    }

    override fun onResume() {
        super.onResume()
        // Continues from getTimelineCurrentPosition, so coming back to the screen resumes where
        // the video stopped instead of restarting it.
        updatePlayback(false)
    }

    override fun onPause() {
        super.onPause()
        updatePlayback(true)
    }

    private fun updatePlayback(isPause: Boolean) {
        streamingContext?.let {
            // Pausing stops only when the engine reports state 3; in any other state onPause
            // leaves the context alone.
            if (isPause && it.streamingEngineState == 3) {
                it.stop()
            } else if (!isPause) {
                it.playbackTimeline(timeline,
                        it.getTimelineCurrentPosition(timeline), -1L,
                        1, true, 0)
            }
        }
    }

    override fun onFinishing() {
        super.onFinishing()
        releasePlayer()
    }

    /**
     * Stops before removing the timeline, then clears the callback so a later onPlaybackEOF cannot
     * call playTimeline on the removed timeline.
     */
    private fun releasePlayer() {
        streamingContext?.stop()
        streamingContext?.removeTimeline(timeline)
        streamingContext?.setPlaybackCallback(null)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is reported after the super call has handled the back press.
        O2OEventTracker.reportSimpleEvent("", "", "", null)
    }
}
