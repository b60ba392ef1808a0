/*
 * Gives the recycler layout an index for a reply row by casting the item to Comment and returning
 * its item type; non-Comment items throw ClassCastException.
 */
package com.norvinor.video.feed.comment

import com.norvinor.video.feed.comment.model.Comment
import com.galbelix.feedlist.common_recycler_layout.factory.IndexGetter

/**
 * 返回评论回复的索引
 */
object CommentReplyIndexGetter : IndexGetter<Any> {

    override fun getIndex(item: Any): Any {
        return getCommentPosition(item as Comment)
    }

    /**
     * @param item list数据的item
     */
    fun getCommentPosition(item: Comment): Int {
        return item.getItemType()
    }
}
