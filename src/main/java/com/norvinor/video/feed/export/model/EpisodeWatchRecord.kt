/*
 * Gson model that ties episode, video and user ids to a videoOrder; only videoId and videoOrder
 * can be changed after parsing.
 */
package com.norvinor.video.feed.export.model

import com.google.gson.annotations.SerializedName

data class EpisodeWatchRecord(
    @SerializedName(value = "episodeId") val episodeId: String? = null,
    @SerializedName(value = "videoId") var videoId: String? = null,
    @SerializedName(value = "videoOrder") var videoOrder: Int = 0,
    @SerializedName(value = "userId") val userId: String? = null
)
