/*
 * Gson model for one page of episode videos: the video list plus a private cursor for the next
 * page.
 */
package com.norvinor.video.feed.episode

import com.google.gson.annotations.SerializedName
import com.norvinor.video.feed.export.model.Video

data class EpisodeVideoList(
        @SerializedName("tubeVideos") val videoList: List<Video>? = emptyList(), // 视频列表
        @SerializedName("after") private val after: String? = "" // 下一页的索引值
) {

}
