/*
 * Turns a list item into the view object for an expand-replies row, passing context, item and both
 * factories into CommentExpandViewObject unchanged.
 */
package com.norvinor.video.feed.comment

import android.content.Context
import com.norvinor.video.feed.comment.model.CommentExpand
import com.norvinor.video.feed.comment.vo.CommentExpandViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

object CommentExpandItemFactory : ItemFactory<Any> {

    override fun create(item: Any, context: Context, actionDelegateFactory: ActionDelegateFactory,
                        viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
        // Any item that is not a CommentExpand throws ClassCastException here; callers already
        // holding a CommentExpand can call the typed method directly and get
        // CommentExpandViewObject back.
        return createExpandViewObject(item as CommentExpand, context, actionDelegateFactory, viewObjectFactory)
    }

    /**
     * 获取展开回复的ViewObject
     *
     * @param item data item
     */
    fun createExpandViewObject(item: CommentExpand, context: Context,
                               actionDelegateFactory: ActionDelegateFactory,
                               viewObjectFactory: ViewObjectFactory): CommentExpandViewObject {
        return CommentExpandViewObject(context, item, actionDelegateFactory, viewObjectFactory)
    }
}
