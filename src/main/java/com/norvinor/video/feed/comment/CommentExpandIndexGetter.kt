/*
 * Gives the recycler layout an index for an expand row by casting the item to CommentExpand and
 * returning its replyIndex; other item types throw ClassCastException.
 */
package com.norvinor.video.feed.comment

import com.norvinor.video.feed.comment.model.CommentExpand
import com.galbelix.feedlist.common_recycler_layout.factory.IndexGetter

/**
 * 返回CommentExpand的索引
 */
object CommentExpandIndexGetter : IndexGetter<Any> {

    override fun getIndex(item: Any): Any {
        return getReplyIndex(item as CommentExpand)
    }

    /**
     * @param item list数据的item
     */
    fun getReplyIndex(item: CommentExpand): Int {
        return item.replyIndex
    }
}
