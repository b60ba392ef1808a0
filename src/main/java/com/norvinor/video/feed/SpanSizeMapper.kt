package com.norvinor.video.feed

import com.norvinor.video.feed.export.model.RecFollowDocument
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectListener

/**
 * Maps a RecFollowDocument to its type.
 */
object SpanSizeMapper : ViewObjectListener<RecFollowDocument, Int> {
    override fun map(data: RecFollowDocument): Int {
        return mapToSpanSize(data)
    }

    /**
     * The span size is data.type itself, so a type of 2 gives a span of 2.
     */
    fun mapToSpanSize(data: RecFollowDocument): Int {
        return data.type
    }
}
