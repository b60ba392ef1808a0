/*
 * Gson wrapper whose single field holds the episode video page, or null when absent.
 */
package com.norvinor.video.feed.episode

import com.google.gson.annotations.SerializedName

data class EpisodeVideoResponse(
        @SerializedName("tubeVideoList") val episodeVideoList: EpisodeVideoList? = null
) {
}
