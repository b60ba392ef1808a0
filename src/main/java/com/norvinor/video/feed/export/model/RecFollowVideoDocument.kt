package com.norvinor.video.feed.export.model

import com.google.gson.annotations.SerializedName
import com.norvinor.video.user.export.model.UserInfo

/**
 * A row of the recommended authors in the following channel: an author with a few of the
 * author's videos, or the header above them.
 */
class RecFollowVideoDocument(val isHeader: Boolean = false) {
    @SerializedName("userInfo")
    var userInfo: UserInfo? = null

    @SerializedName("videos")
    var videos: List<Video>? = null

    /** The row's view type: 0 the header, 1 an author. */
    val type: Int
        get() = if (isHeader) 0 else 1
}
