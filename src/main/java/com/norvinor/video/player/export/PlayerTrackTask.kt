/*
 * Listens to playback events and forwards them to ExposureTracker under one tracking key, while
 * keeping its own running count of watched time. The key is chosen once at construction:
 * overrideKey wins over key, and the key is an empty string when both are empty. Progress ticks
 * advance lastPosition and add only forward movement to watchedTime. Releasing the seek bar moves
 * lastPosition to the new spot, so the jump is not counted as watched time.
 */
package com.norvinor.video.player.export

import android.text.TextUtils
import android.widget.SeekBar
import com.galbelix.commonbase.statistics.o2o.ExposureTracker
import com.belralin.playersdk.videoplayer.events.DefaultPlaybackListener
import com.xiaomi.bn.utils.logger.Logger

/**
 * 将播放事件转发给播放统计
 */
class PlayerTrackTask(key: String?, private val pageName: String?, overrideKey: String?,
                      startPosition: Long, private val resumeFlag: Boolean,
                      private val restartOnComplete: Boolean) : DefaultPlaybackListener() {
    private var trackKey: String
    private val tag: String = "PlayTrackTask"
    private var progress: Int = 0
    private var duration: Long = 0
    private var watchedTime: Long = 0
    private var lastPosition: Long

    init {
        lastPosition = startPosition
        // 优先使用 overrideKey，其次 key
        trackKey = if (!TextUtils.isEmpty(overrideKey)) {
            overrideKey!!
        } else if (!TextUtils.isEmpty(key)) {
            key!!
        } else {
            ""
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progress = seekBar.progress
        // Seek bar progress is per mille of duration, e.g. duration 200000 and progress 300 give
        // 60000. Before the first progress tick duration is 0, so this gives 0.
        lastPosition = duration * progress / 1000
    }

    override fun onProgress(position: Long, total: Long, percent: Int, bufferPercentage: Int) {
        // Position 0 ticks are skipped, so they neither set duration nor move lastPosition.
        if (position == 0L) return
        // Duration is taken from the first nonzero tick and then kept, even if later totals
        // differ.
        if (duration == 0L) {
            duration = total
        }
        val delta = position - lastPosition
        // Backward movement counts as zero: with lastPosition 50000, position 20000 adds nothing,
        // while position 53000 would add 3000.
        watchedTime += delta.coerceAtLeast(0L)
        lastPosition = position
        progress = percent
        ExposureTracker.getInstance().updateProgress(trackKey, percent, 1000, total)
    }

    override fun onRemove() {
        ExposureTracker.getInstance().reportPlayEnd(trackKey)
        Logger.log(tag, "onRemove: $progress")
    }

    override fun onComplete() {
        ExposureTracker.getInstance().onStop(trackKey)
        Logger.log(tag, "onComplete: $duration")
        // When restartOnComplete is set, completion is followed at once by onRestart, so tracking
        // starts a new timing.
        if (restartOnComplete) {
            onRestart()
        }
    }

    override fun onStart() {
        super.onStart()
        ExposureTracker.getInstance().resumeTiming(trackKey, resumeFlag)
        Logger.log(tag, "onStart")
    }

    override fun onPause() {
        ExposureTracker.getInstance().onPause(trackKey)
        Logger.log(tag, "onPause")
    }

    override fun onResume() {
        ExposureTracker.getInstance().startTiming(trackKey)
        Logger.log(tag, "onResume")
    }

    override fun onRestart() {
        ExposureTracker.getInstance().beginTiming(trackKey)
        Logger.log(tag, "onRestart")
    }

    override fun onLoopStart() {
        ExposureTracker.getInstance().onPlayFinished(trackKey)
        Logger.log(tag, "onLoopStart")
    }
}
