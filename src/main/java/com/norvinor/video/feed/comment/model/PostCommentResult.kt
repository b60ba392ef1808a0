/*
 * Gson-mapped reply to posting a comment: the new comment's id, the coins awarded, and whether a
 * reward task finished.
 */
package com.norvinor.video.feed.comment.model

import com.google.gson.annotations.SerializedName

data class PostCommentResult(
    @SerializedName("createdCommentId") val commentId: String? = "",
    @SerializedName("awardCoin") val awardCoin: Int = 0,
    @SerializedName("finishTaskResult") val awardTaskFinished: Boolean = false
)
