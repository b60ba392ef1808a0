/*
 * Builds the feed list's RecFollowVideoViewObject for a RecFollowVideoDocument through the
 * ItemFactory contract. create is the entry point the list calls, and it only delegates to
 * createRecFollowViewObject. That method passes the context, document, action delegate factory and
 * view object factory unchanged to the RecFollowVideoViewObject constructor.
 */
package com.norvinor.video.feed

import android.content.Context

import com.norvinor.video.feed.export.model.RecFollowVideoDocument
import com.norvinor.video.feed.vo.RecFollowVideoViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

/**
 * Creates a RecFollowVideoViewObject for a RecFollowVideoDocument.
 */
object RecFollowViewObjectFactory : ItemFactory<RecFollowVideoDocument> {

    override fun create(
        data: RecFollowVideoDocument,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): BaseViewObject<*> {
        // Returns the concrete type through BaseViewObject<*> so that create matches the
        // ItemFactory contract.
        return createRecFollowViewObject(
            data,
            context,
            actionDelegateFactory,
            viewObjectFactory
        )
    }

    /**
     * Callers that need the concrete RecFollowVideoViewObject instead of BaseViewObject<*> can
     * call this directly; the constructor takes context first and data second, swapping this
     * method's first two parameters.
     */
    fun createRecFollowViewObject(
        data: RecFollowVideoDocument,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): RecFollowVideoViewObject {
        return RecFollowVideoViewObject(
            context,
            data,
            actionDelegateFactory,
            viewObjectFactory
        )
    }
}
