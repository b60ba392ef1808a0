/*
 * Turns a list item into the view object for the author-description comment, passing context, item
 * and both factories into AuthorDescCommentViewObject unchanged.
 */
package com.norvinor.video.feed.comment

import android.content.Context
import com.norvinor.video.feed.comment.model.Comment
import com.norvinor.video.feed.comment.vo.AuthorDescCommentViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

object AuthorDescCommentItemFactory : ItemFactory<Any> {

    override fun create(item: Any, context: Context, actionDelegateFactory: ActionDelegateFactory,
                        viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
        // Any item that is not a Comment throws ClassCastException here; callers already holding a
        // Comment can call the typed method directly and get the concrete view object type.
        return createAuthorDescViewObject(item as Comment, context, actionDelegateFactory, viewObjectFactory)
    }

    /**
     * 获取作者描述评论的ViewObject
     *
     * @param item data item
     */
    fun createAuthorDescViewObject(item: Comment, context: Context,
                                   actionDelegateFactory: ActionDelegateFactory,
                                   viewObjectFactory: ViewObjectFactory): AuthorDescCommentViewObject {
        return AuthorDescCommentViewObject(context, item, actionDelegateFactory, viewObjectFactory)
    }
}
