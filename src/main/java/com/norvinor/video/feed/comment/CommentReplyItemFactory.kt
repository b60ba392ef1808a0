/*
 * Turns a list item into the view object for a comment reply, passing context, item and both
 * factories into CommentReplyViewObject unchanged.
 */
package com.norvinor.video.feed.comment

import android.content.Context
import com.norvinor.video.feed.comment.model.Comment
import com.norvinor.video.feed.comment.vo.CommentReplyViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

object CommentReplyItemFactory : ItemFactory<Any> {

    override fun create(item: Any, context: Context, actionDelegateFactory: ActionDelegateFactory,
                        viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
        // Any item that is not a Comment throws ClassCastException here; callers already holding a
        // Comment can call the typed method directly and get CommentReplyViewObject back.
        return createCommentReplyViewObject(item as Comment, context, actionDelegateFactory, viewObjectFactory)
    }

    /**
     * 获取评论回复的ViewObject
     *
     * @param item data item
     */
    fun createCommentReplyViewObject(item: Comment, context: Context,
                                     actionDelegateFactory: ActionDelegateFactory,
                                     viewObjectFactory: ViewObjectFactory): CommentReplyViewObject {
        return CommentReplyViewObject(context, item, actionDelegateFactory, viewObjectFactory)
    }
}
