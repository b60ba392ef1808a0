package com.norvinor.video.feed.comment.model

/**
 * The "expand more replies" row under a comment: which comment's replies, the paging cursor of
 * the next reply page, the inline reply ids sent as topIds, and how many replies were not shown.
 */
class CommentExpand(
    val videoId: String?,
    var commentId: String?,
    var after: String?,
    val topIds: String?,
    val remaining: Int
) {
    var state: ExpandState = ExpandState.EXPAND

    /** The index its view factory is registered under in the comment list. */
    val replyIndex: Int = 3

    enum class ExpandState { EXPAND, COLLAPSE, LOADING }
}
