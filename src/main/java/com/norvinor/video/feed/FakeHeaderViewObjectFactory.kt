/*
 * Builds the feed list's FakeHeaderViewObject for a RecFollowVideoDocument through the ItemFactory
 * contract. create is the entry point the list calls, and it only delegates to
 * createFakeHeaderViewObject. That method hands the context, document and both factories straight
 * to the FakeHeaderViewObject constructor.
 */
package com.norvinor.video.feed

import android.content.Context

import com.norvinor.video.feed.export.model.RecFollowVideoDocument
import com.norvinor.video.feed.vo.FakeHeaderViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

/**
 * Creates a FakeHeaderViewObject for a RecFollowVideoDocument.
 */
object FakeHeaderViewObjectFactory : ItemFactory<RecFollowVideoDocument> {

    override fun create(
        data: RecFollowVideoDocument, context: Context, actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): BaseViewObject<*> {
        // Returns the concrete type through BaseViewObject<*> to satisfy ItemFactory.
        return createFakeHeaderViewObject(
            data, context, actionDelegateFactory,
            viewObjectFactory
        )
    }

    /**
     * Callers that need the concrete FakeHeaderViewObject instead of BaseViewObject<*> can call
     * this directly; the constructor takes context before data, the reverse of this method's
     * parameter order.
     */
    fun createFakeHeaderViewObject(
        data: RecFollowVideoDocument, context: Context,
        actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory
    ): FakeHeaderViewObject {
        return FakeHeaderViewObject(
            context, data, actionDelegateFactory,
            viewObjectFactory
        )
    }
}
