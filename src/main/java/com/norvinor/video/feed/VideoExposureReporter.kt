/*
 * Sends feed analytics for videos through O2OEventTracker and ExposureTracker. startExposure
 * stores the item's list position, cancels any pending timer and starts a new one, then registers
 * a play at once. When the timer fires after delayMillis on the main thread, the same video is
 * reported again through onExpose. Both stages build their parameters in buildExposureParam, which
 * reads the shared path and position fields; path stays null until setPath is called. The other
 * public methods each build a small JSON or map payload and report a single event directly.
 */
package com.norvinor.video.feed

import com.google.gson.JsonObject
import com.norvinor.video.feed.export.model.TrackExt
import com.norvinor.video.feed.export.model.Video
import com.galbelix.commonbase.statistics.o2o.ExposureTracker
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.statistics.o2o.model.O2OExposureParam
import com.galbelix.commonbase.statistics.o2o.model.TrackExtBean
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.galbelix.feedlist.view.VisibilityChecker
import com.xiaomi.bn.utils.coreutils.GsonUtils
import java.util.concurrent.TimeUnit

class VideoExposureReporter {
    /**
     * Handle to the current delayed-exposure timer, replaced on each startExposure with a non-null
     * video and stopped by cancelPendingTask.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null
    private var path: String? = null
    /**
     * List position from the latest startExposure, used as the order of non-tube videos.
     */
    private var position = 0
    /**
     * How long a video must stay current before the second exposure stage is sent.
     */
    private val delayMillis = 500L

    fun setPath(path: String) {
        this.path = path
    }

    fun startExposure(video: Video?, position: Int) {
        // Stored first because both exposure stages read it when they build their parameters.
        this.position = position
        // Cancelling first keeps an older timer from reporting the previous video once a new one
        // becomes current; a null video still cancels but schedules nothing.
        cancelPendingTask()
        scheduleDelayedExposure(video)
        reportExposure(video)
    }

    fun cancelPendingTask() {
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    fun reportVideoEvent(video: Video?) {
        // Nothing is reported when the video or its id is null; path is sent even when null.
        video?.videoId?.let {
            val param = JsonObject().apply {
                addProperty("videoId", it)
                addProperty("path", path)
                addProperty("source", video.source ?: "")
            }
            O2OEventTracker.reportSimpleEvent("", "", "", param.toString())
        }
    }

    fun reportVideoTimes(times: Int, video: Video?) {
        // Unlike reportVideoEvent this always reports, using blank id and source when the video is
        // null.
        val param = JsonObject().apply {
            addProperty("times", times)
            addProperty("videoId", video?.videoId ?: "")
            addProperty("path", path)
            addProperty("source", video?.source ?: "")
        }
        O2OEventTracker.reportSimpleEvent("", if (times > 1) "" else "", if (times > 1) "" else "", param.toString())
    }

    fun sendEmptyEvent() {
        O2OEventTracker.reportSimpleEvent("", "", "", null)
    }

    fun sendEmptyEventAlt() {
        O2OEventTracker.reportSimpleEvent("", "", "", null)
    }

    fun reportVisibleVideos(recyclerView: CommonRecyclerViewEx?) {
        if (recyclerView == null) return
        // A half-visible edge item counts as exposed; otherwise the range starts at the first
        // fully visible item. For example, if item 3 is half shown, reporting starts at 3; if less
        // is shown, it starts at the first complete item, such as 4.
        val firstVisibleItemPosition = if (VisibilityChecker.isFirstItemHalfVisible(recyclerView)) {
            recyclerView.firstVisibleItemPosition
        } else {
            recyclerView.firstCompletelyVisibleItemPosition
        }
        val lastVisibleItemPosition = if (VisibilityChecker.isLastItemHalfVisible(recyclerView)) {
            recyclerView.lastVisibleItemPosition
        } else {
            recyclerView.lastCompletelyVisibleItemPosition
        }
        // A negative position means no item qualifies, so nothing is reported.
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) return
        try {
            val adapter = recyclerView.adapter
            var i = firstVisibleItemPosition
            while (i <= lastVisibleItemPosition) {
                // Stops once the visible range runs past the adapter's item list.
                if (i >= adapter.items.size) break
                val viewObject = adapter.getItem(i)
                val data = viewObject?.data
                if (data is Video) {
                    val params = hashMapOf<String, String>()
                    params["videoId"] = data.videoId ?: ""
                    // The position sent is the video's own order field, not the adapter index i.
                    params["position"] = data.order.toString()
                    params["item_category"] = data.trackExt?.itemCategory ?: ""
                    params["subCategory"] = data.trackExt?.subCategory ?: ""
                    O2OEventTracker.reportSimpleEvent(AppIds.Stat.category_episode, AppIds.Stat.action_expose, AppIds.Stat.event_episode_expose, GsonUtils.toJson(params))
                }
                i++
            }
        } catch (it: Exception) {
            it.printStackTrace()
        }
    }

    fun reportFollowEvent(video: Video?, follow: Boolean) {
        if (video == null) return
        // follow true sends the follow event; false sends the unfollow event.
        val event = if (follow) AppIds.Stat.event_follow_episode else AppIds.Stat.event_unfollow_episode
        val params = hashMapOf<String, String>()
        params["item_category"] = video.trackExt?.itemCategory ?: ""
        params["subCategory"] = video.trackExt?.subCategory ?: ""
        O2OEventTracker.reportSimpleEvent(AppIds.Stat.category_episode, AppIds.Stat.action_click, event, GsonUtils.toJson(params))
    }

    fun reportEnterEpisodeList(video: Video?) {
        if (video == null) return
        val params = hashMapOf<String, String>()
        params["item_category"] = video.trackExt?.itemCategory ?: ""
        params["subCategory"] = video.trackExt?.subCategory ?: ""
        O2OEventTracker.reportSimpleEvent(AppIds.Stat.category_episode, AppIds.Stat.action_click, AppIds.Stat.event_enter_episode_video_list, GsonUtils.toJson(params))
    }

    fun reportSlideLeftEvent(video: Video?) {
        if (video == null) return
        val params = hashMapOf<String, String>()
        params["item_category"] = video.trackExt?.itemCategory ?: ""
        params["subCategory"] = video.trackExt?.subCategory ?: ""
        O2OEventTracker.reportSimpleEvent(AppIds.Stat.category_episode, AppIds.Stat.action_slide_left, AppIds.Stat.event_slide_enter_episode_list, GsonUtils.toJson(params))
    }

    // Reports the second exposure stage once the video stayed on screen for delayMillis.
    private fun scheduleDelayedExposure(video: Video?) {
        video?.let {
            // The timer emits once; keeping its subscription lets cancelPendingTask stop it before
            // it fires. Errors go to PrintStackTraceFunction through FunctionConsumer and are only
            // printed.
            disposable = io.reactivex.Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.functions.Consumer<Long> {
                    override fun accept(tick: Long) {
                        reportExposureEnd(video)
                    }
                }, FunctionConsumer(PrintStackTraceFunction))
        }
    }

    private fun reportExposure(video: Video?) {
        video?.let {
            ExposureTracker.getInstance().registerPlay(buildExposureParam(it))
        }
    }

    private fun reportExposureEnd(video: Video?) {
        video?.let {
            ExposureTracker.getInstance().onExpose(buildExposureParam(it))
        }
    }

    private fun buildExposureParam(video: Video): O2OExposureParam {
        val videoIndex: Int
        val isTube: String
        // Tube videos report their own order; other videos use the stored list position. For
        // example, a tube video with order 7 is sent with order 7 and flag "1", while a plain
        // video at position 2 gets order 2 and flag "0".
        if (video.isTube) {
            videoIndex = video.order
            isTube = "1"
        } else {
            videoIndex = position
            isTube = "0"
        }
        // Each call takes the current time, so the play and expose stages of one video carry
        // timestamps about delayMillis apart.
        val builder = O2OExposureParam.Builder()
            .path(path)
            .videoId(video.videoId)
            .source(video.source)
            .userId(video.authorInfo?.userId)
            .order(videoIndex)
            .duration(video.duration)
            .style(video.trackExt?.style)
            .eid(video.trackExt?.eid)
            .itemCategory(video.trackExt?.itemCategory)
            .subCategory(video.trackExt?.subCategory)
            .itemType(video.trackExt?.itemType)
            .traceId(video.traceId)
            .trackExt(buildTrackExtBean(video.trackExt))
            .timestamp(System.currentTimeMillis())
            .tubeFlag(isTube)
        return builder.builder()
    }

    private fun buildTrackExtBean(ext: TrackExt?): TrackExtBean {
        // A null ext yields a bean with only its default field values, so the param still gets a
        // trackExt object.
        val bean = TrackExtBean()
        ext?.let {
            bean.duration = it.duration
            bean.rec_position = it.recPosition
            bean.rec_queue_name = it.recQueueName
            bean.rec_time = it.recTime
            bean.rec_type = it.recType
        }
        return bean
    }
}
