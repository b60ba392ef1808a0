/*
 * Turns one Video into its feed list item: a video with an ad becomes a VideoAdViewObject, and any
 * other becomes a VideoViewObject, both built from the same context and two factories. The
 * visibility flags are set only when the result is a VideoViewObject, either fixed here or taken
 * from the caller.
 */
package com.norvinor.video.feed

import android.content.Context
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.vo.VideoAdViewObject
import com.norvinor.video.feed.vo.VideoViewObject
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

object VideoViewObjectFactory {
    fun createViewObject(
        data: Video,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): BaseViewObject<*> {
        // hasAd() alone picks the item type, and both branches pass identical arguments.
        val viewObject = if (data.hasAd()) {
            VideoAdViewObject(context, data, actionDelegateFactory, viewObjectFactory)
        } else {
            VideoViewObject(context, data, actionDelegateFactory, viewObjectFactory)
        }
        (viewObject as? VideoViewObject)?.isEpisodeIconVisibility = true
        return viewObject
    }

    /**
     * Makes the same choice of item type, but the caller sets both the episode icon and like list
     * flags, where createViewObject only turns the episode icon on.
     */
    fun createViewObjectWithFlags(
        data: Video,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory,
        episodeIconVisible: Boolean,
        likeListViewVisible: Boolean
    ): BaseViewObject<*> {
        val viewObject = if (data.hasAd()) {
            VideoAdViewObject(context, data, actionDelegateFactory, viewObjectFactory)
        } else {
            VideoViewObject(context, data, actionDelegateFactory, viewObjectFactory)
        }
        if (viewObject is VideoViewObject) {
            viewObject.isEpisodeIconVisibility = episodeIconVisible
            viewObject.isLikeListViewVisible = likeListViewVisible
        }
        return viewObject
    }
}
