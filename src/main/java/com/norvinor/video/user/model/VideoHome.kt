/*
 * Models a user's home page data: three Gson-mapped lists (own videos, favorite videos, episodes),
 * each paired with a count and an "after" string.
 */
package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.norvinor.video.feed.export.model.Video

/**
 * Some JSON keys differ from the property names: myEpisode reads "myTube", myEpisodeAfter reads
 * "tubeAfter" and myEpisodeCount reads "tubeCount"; only myCount is mutable.
 */
data class VideoHome(
    @SerializedName("myVideo") val myVideo: List<Video> = arrayListOf(),
    @SerializedName("favoriteVideo") val favoriteVideo: List<Video> = arrayListOf(),
    @SerializedName("myTube") val myEpisode: List<SimpleEpisode> = arrayListOf(),
    @SerializedName("favoriteCount") val favoriteCount: Int = 0,
    @SerializedName("myCount") var myCount: Int = 0,
    @SerializedName("myVideoAfter") val myVideoAfter: String = "",
    @SerializedName("favoriteVideoAfter") val favoriteVideoAfter: String = "",
    @SerializedName("tubeAfter") val myEpisodeAfter: String = "",
    @SerializedName("tubeCount") val myEpisodeCount: Int = 0
)
