/*
 * A Gson model for one page of the comment list, holding the total count, the after cursor, the
 * hot comments and the regular records. As a data class, its equality compares all four
 * properties.
 */
package com.norvinor.video.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 *
 * @property total Int 该视频的评论总数
 * @property after String
 * @property hotCommentList List<Comment>
 * @property commentList List<Comment>
 */
data class CommentResponse(
    @SerializedName("total")
    var total: Int = 0,
    @SerializedName("after")
    var after: String = "",
    @SerializedName("hotComments")
    var hotCommentList: List<Comment> = listOf(),
    @SerializedName("records")
    var commentList: ArrayList<Comment> = ArrayList()
) {
  /**
   * Each Comment in the lists prints through its own toString, nested replies included.
   */
  override fun toString(): String {
    return "CommentResponse(total=$total, after=$after, hotCommentList=$hotCommentList, commentList=$commentList)"
  }
}
