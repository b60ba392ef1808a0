package com.norvinor.video.publish.media_select

import android.content.Context
import com.galbelix.commonbase.media.MediaScanner

/** Video lengths (ms) read from the media store for the album pages, by path. */
object MediaSelectCache {
    private val durations = HashMap<String, Long>()

    fun videoDuration(context: Context, path: String): Long =
        durations.getOrPut(path) { MediaScanner.getInstance().getVideoDuration(context, path) }

    /** Forgets every length; the media store may have changed since they were read. */
    fun clear() {
        durations.clear()
    }
}
