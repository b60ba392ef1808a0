package com.norvinor.video.feed

import com.norvinor.video.feed.export.model.RecFollowDocument
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectListener

/**
 * Maps a RecFollowDocument to its type.
 */
object ViewTypeMapper : ViewObjectListener<RecFollowDocument, Int> {
    override fun map(data: RecFollowDocument): Int {
        return mapToViewType(data)
    }
    /**
     * The view type is the document's type field unchanged, so equal types share a view type.
     */
    fun mapToViewType(data: RecFollowDocument):Int{
        return data.type
    }
}
