/*
 * Wraps the videos list; the type allows null, so check before use.
 */
package com.norvinor.video.feed.export.model

import com.google.gson.annotations.SerializedName

data class VideoDocuments(
    @SerializedName(value = "videos") val videoList: List<Video>? = listOf()
)
