package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName

/**
 * One page of a list the server hands out by cursor: the items, the cursor of the next page and
 * whether one follows. An empty cursor asks for the first page.
 */
class CommentLikedPage<T>(
    @SerializedName("endMark") private val endMark: String? = null,
    @SerializedName("hasMore") val isHasMore: Boolean = false,
    @SerializedName("list") val list: List<T> = emptyList()
) {
    fun getNextEndMark(): String? = endMark
}
