package com.norvinor.video.feed

import android.content.Context

import com.norvinor.video.feed.export.model.RecFollowDocument
import com.norvinor.video.feed.vo.RecFollowVideoViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectBinder
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject

/**
 * Creates a RecFollowVideoViewObject for a RecFollowDocument.
 */
object RecFollowViewObjectFactory : ViewObjectBinder<RecFollowDocument> {

    override fun create(
        data: RecFollowDocument,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): ViewObject<*> {
        // Returns the concrete type through ViewObject<*> so that create matches the
        // ViewObjectBinder contract.
        return createRecFollowViewObject(
            data,
            context,
            actionDelegateFactory,
            viewObjectFactory
        )
    }

    /**
     * Always builds a new RecFollowVideoViewObject without checking data.type, so any document
     * passed here gets this view object.
     */
    fun createRecFollowViewObject(
        data: RecFollowDocument,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): RecFollowVideoViewObject {
        // The constructor takes context before data, which is the reverse of this method's
        // parameter order.
        return RecFollowVideoViewObject(
            context,
            data,
            actionDelegateFactory,
            viewObjectFactory
        )
    }
}
