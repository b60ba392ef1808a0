package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.export.model.UserInfo

/**
 * One message of the reply list: someone replied to the user's comment ("ReplyComment") or
 * commented on the user's video ("CommentAnnounce").
 */
class MessageRecord(
    @SerializedName("sender") val sender: UserInfo? = null,
    @SerializedName("video") val video: Video? = null,
    @SerializedName("type") val type: String = "",
    @SerializedName("comment") val comment: Comment = Comment(),
    @SerializedName("reply") val reply: Reply = Reply(),
    // when it was sent, in ms
    @SerializedName("time") val time: Long = 0L
) {
    /** Where the reply sits: the comment it belongs to and the reply's own id. */
    class Comment(
        @SerializedName("commentId") val commentId: String? = null,
        @SerializedName("replyId") val replyId: String? = null
    )

    /** The reply's text, and the user's comment it answers (published, deleted since). */
    class Reply(
        @SerializedName("text") val text: String? = null,
        @SerializedName("published") val isPublished: Boolean = false,
        @SerializedName("deleted") val isDeleted: Boolean = false,
        @SerializedName("originalContent") val originalContent: String? = null
    )
}
