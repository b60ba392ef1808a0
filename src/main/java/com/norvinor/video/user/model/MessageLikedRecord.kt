package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.norvinor.video.feed.export.model.Video

/**
 * One message of the like list: a user liked one of the user's videos.
 */
class MessageLikedRecord(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("headIcon") val headIcon: String? = null,
    @SerializedName("video") val video: Video? = null,
    // when the like was given, in ms
    @SerializedName("time") val time: Long = 0L
)
