package com.norvinor.video.feed.comment

import com.norvinor.video.feed.cache.PostedCommentCache

/**
 * The comments the feed keeps between pages: the ones posted here, per video
 * (PostedCommentCache). The recommend channel drops them when it refreshes or goes away.
 */
object CommentManager {
    fun clear() = PostedCommentCache.clear()
}
