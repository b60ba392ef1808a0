package com.norvinor.video.feed

import android.content.Context

import com.norvinor.video.feed.export.model.RecFollowDocument
import com.norvinor.video.feed.vo.FakeHeaderViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectBinder
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject

/**
 * Creates a FakeHeaderViewObject for a RecFollowDocument.
 */
object FakeHeaderViewObjectFactory : ViewObjectBinder<RecFollowDocument> {

    override fun create(
        data: RecFollowDocument, context: Context, actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): ViewObject<*> {
        // Returns the concrete type through ViewObject<*> to satisfy ViewObjectBinder.
        return createFakeHeaderViewObject(
            data, context, actionDelegateFactory,
            viewObjectFactory
        )
    }

    /**
     * Always builds a new FakeHeaderViewObject without checking data.type, so any document passed
     * here becomes a header.
     */
    fun createFakeHeaderViewObject(
        data: RecFollowDocument, context: Context,
        actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory
    ): FakeHeaderViewObject {
        // The constructor takes context before data, which is the reverse of this method's
        // parameter order.
        return FakeHeaderViewObject(
            context, data, actionDelegateFactory,
            viewObjectFactory
        )
    }
}
