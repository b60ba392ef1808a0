package com.norvinor.video.feed.export.model

import com.google.gson.annotations.SerializedName

/**
 * A topic with a page of its videos; cursor asks for the next page.
 */
data class FeedItem(
    @SerializedName("topic") val topic: Topic? = null,
    @SerializedName("cursor") val cursor: String? = null,
    @SerializedName("videos") val videos: List<Video>? = null
)
