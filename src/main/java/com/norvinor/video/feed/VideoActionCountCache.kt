/*
 * Keeps support, comment and share counts in memory per video id, in an LruCache of 1024 entries
 * that drops the least recently used ids first.
 */
package com.norvinor.video.feed

import android.util.LruCache

object VideoActionCountCache {
    private val cache = LruCache<String, VideoActionCount>(1024)

    fun updateSupportCount(id: String?, count: Long) {
        id?.let {
            // Each update fetches or creates the shared entry and changes one field, so the other
            // two counts keep their values; a null id does nothing.
            val counts = getOrCreateCount(it)
            counts?.supportCount = count
            cache.put(it, counts)
        }
    }

    fun updateCommentCount(id: String?, count: Long) {
        id?.let {
            val counts = getOrCreateCount(it)
            counts?.commentCount = count
            cache.put(it, counts)
        }
    }

    fun updateShareCount(id: String?, count: Long) {
        id?.let {
            val counts = getOrCreateCount(it)
            counts?.shareCount = count
            cache.put(it, counts)
        }
    }

    fun getOrCreateCount(id: String?): VideoActionCount? {
        if (id == null) return null
        val counts = cache[id]
        return if (counts != null) {
            counts
        } else {
            // On a miss a zeroed entry is inserted and returned, so later updates change that same
            // object in place.
            val newCounts = VideoActionCount()
            cache.put(id, newCounts)
            newCounts
        }
    }
}
