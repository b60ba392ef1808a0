/*
 * Process-wide set of video ids with add, remove, membership check and clear; adding a duplicate
 * or removing an absent id changes nothing.
 */
package com.norvinor.video.feed.cache

import java.util.HashSet

object VideoIdSet {
    private val videoIds: HashSet<String> = HashSet(32)

    fun contains(videoId: String) = videoIds.contains(videoId)

    fun add(videoId: String) {
        videoIds.add(videoId)
    }

    fun remove(videoId: String) {
        videoIds.remove(videoId)
    }

    fun clear() {
        videoIds.clear()
    }
}
