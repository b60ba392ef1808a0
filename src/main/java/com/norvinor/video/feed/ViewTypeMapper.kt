/*
 * Gives an IndexGetter index for a RecFollowVideoDocument: getIndex delegates to mapToViewType,
 * which returns the document's type unchanged, so equal types share an index.
 */
package com.norvinor.video.feed

import com.norvinor.video.feed.export.model.RecFollowVideoDocument
import com.galbelix.feedlist.common_recycler_layout.factory.IndexGetter

/**
 * Maps a RecFollowVideoDocument to its type.
 */
object ViewTypeMapper : IndexGetter<RecFollowVideoDocument> {
    override fun getIndex(data: RecFollowVideoDocument): Int {
        return mapToViewType(data)
    }
    fun mapToViewType(data: RecFollowVideoDocument):Int{
        return data.type
    }
}
