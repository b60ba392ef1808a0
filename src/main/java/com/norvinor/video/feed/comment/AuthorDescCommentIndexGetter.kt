/*
 * Gives the recycler layout an index for the author-description row by casting the item to Comment
 * and returning its item type, the same value CommentIndexGetter and CommentReplyIndexGetter
 * return.
 */
package com.norvinor.video.feed.comment

import com.norvinor.video.feed.comment.model.Comment
import com.galbelix.feedlist.common_recycler_layout.factory.IndexGetter

/**
 * 返回作者描述评论的索引
 */
object AuthorDescCommentIndexGetter : IndexGetter<Any> {

    override fun getIndex(item: Any): Any {
        return getCommentOrder(item as Comment)
    }

    /**
     * @param item list数据的item
     */
    fun getCommentOrder(item: Comment): Int {
        return item.getItemType()
    }
}
