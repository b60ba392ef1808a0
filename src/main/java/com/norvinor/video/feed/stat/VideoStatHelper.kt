package com.norvinor.video.feed.stat

import com.norvinor.video.feed.export.model.Video

/**
 * The ids of the videos played on a page of their own in this session; the feed clears them.
 */
object VideoStatHelper {
    private val videoIds = LinkedHashSet<String>()

    fun record(video: Video) {
        video.videoId?.let { videoIds.add(it) }
    }

    fun clear() {
        videoIds.clear()
    }
}
