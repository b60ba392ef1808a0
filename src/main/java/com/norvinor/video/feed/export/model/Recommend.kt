/*
 * Gson model of one response: the JSON key userInfo fills userCoin, and resVideoDocument fills
 * videoDocuments.
 */
package com.norvinor.video.feed.export.model

import com.google.gson.annotations.SerializedName

data class Recommend(
    @SerializedName(value = "userInfo") val userCoin: UserCoin? = null,
    @SerializedName(value = "resVideoDocument") val videoDocuments: VideoDocuments? = null
)
