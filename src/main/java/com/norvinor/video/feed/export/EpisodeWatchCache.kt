/*
 * Keeps, per topic id, a record of the latest saved video in an episode, loaded once from a JSON
 * file in the app cache dir the first time the object is used. saveRecord, removeRecord and
 * getRecord only touch the in-memory map. Nothing reaches disk until persist writes the whole map
 * back as JSON, so changes made without a later persist call are lost when the process ends.
 */
package com.norvinor.video.feed.export

import com.google.gson.reflect.TypeToken
import com.norvinor.video.feed.export.model.EpisodeWatchRecord
import com.norvinor.video.feed.export.model.Video
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.GsonUtils
import java.io.File

object EpisodeWatchCache {

    private val cacheFile: File

    private val watchRecords: HashMap<String, EpisodeWatchRecord>

    init {
        val context = AppContext.getApplicationContext()

        val cacheDir = context.cacheDir
        cacheFile = File(cacheDir, "episode")
        val json = FileUtils.readFileToString(cacheFile)

        // A missing or empty file starts an empty map instead of parsing.
        watchRecords = if (json.isNullOrEmpty()) {
            HashMap()
        } else {
            GsonUtils.fromJson(json, object : TypeToken<HashMap<String, EpisodeWatchRecord>>() {}.type)
        }
    }

    fun saveRecord(video: Video) {
        val record = watchRecords[video.topicId]
        if (record == null) {
            val newRecord = EpisodeWatchRecord(video.topicId, video.videoId, video.order, video?.authorInfo?.userId)
            watchRecords[video.topicId ?: ""] = newRecord
        } else {
            // An existing record only changes when the video differs, so the author id from the
            // first save is kept.
            if (record.videoId != video.videoId) {
                record.videoId = video.videoId
                record.videoOrder = video.order
            }
        }
    }

    fun removeRecord(video: Video) {
        if (watchRecords.containsKey(video.topicId)) {
            watchRecords.remove(video.topicId)
        }
    }

    fun getRecord(episodeId: String): EpisodeWatchRecord? {
        return watchRecords[episodeId]
    }

    fun persist() {
        FileUtils.writeFileFromString(cacheFile, GsonUtils.toJson(watchRecords))
    }
}
