/*
 * Gives the recycler layout an index for a comment row by casting the item to Comment and
 * returning its item type; non-Comment items throw ClassCastException.
 */
package com.norvinor.video.feed.comment

import com.norvinor.video.feed.comment.model.Comment
import com.galbelix.feedlist.common_recycler_layout.factory.IndexGetter

/**
 * 返回评论的索引
 */
object CommentIndexGetter : IndexGetter<Any> {

    override fun getIndex(item: Any): Any {
        return getCommentIndex(item as Comment)
    }

    /**
     * @param item list数据的item
     */
    fun getCommentIndex(item: Comment): Int {
        return item.getItemType()
    }
}
