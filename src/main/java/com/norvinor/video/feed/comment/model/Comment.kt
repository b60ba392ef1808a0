/*
 * A Gson model for a comment or a reply, where JSON keys such as nickName, headIcon, subjectId and
 * support are mapped onto clearer property names. Every constructor parameter has a default, so
 * Kotlin generates a no-arg constructor for Gson, and missing keys keep those defaults. after,
 * authorDesc and parentCommentId carry no SerializedName, so Gson would use their property names.
 * Identity rests on commentId alone, and getItemType turns the flags into a view-type code.
 */
package com.norvinor.video.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * 一条评论或子评论
 *
 * @property commentId 评论的id
 * @property text 评论内容
 * @property userId 评论作者的userId
 * @property userName 评论作者的userName
 * @property userAvatar 评论作者的userAvatar
 * @property videoId 被评论视频id
 * @property liked 是否点击了赞
 * @property likeCount 点赞数
 */
class Comment(
    /**
     * 该条评论的id
     */
    @SerializedName("commentId") var commentId: String? = "",
    /**
     * 该评论的评论文本
     */
    @SerializedName("text") var text: String? = "",
    /**
     * 该评论的userId
     */
    @SerializedName("userId") var userId: String? = "",
    /**
     * 该评论的userName
     */
    @SerializedName("nickName") var userName: String? = "",
    /**
     * 该评论的userAvatar
     */
    @SerializedName("headIcon") var userAvatar: String? = "",
    /**
     * 该条评论所在的视频id
     */
    @SerializedName("subjectId") var videoId: String? = "",
    /**
     * 是否点了赞
     */
    @SerializedName("support") var liked: Boolean = false,
    /**
     * 评论被赞的数量
     */
    @SerializedName("supportNum") var likeCount: Long = 0,
    /**
     * 是否是我自己发布的评论
     */
    @SerializedName("ownComment") var ownComment: Boolean = false,
    /**
     * 是否被顶置
     */
    @SerializedName("top") var top: Boolean = false,
    /**
     * 被回复的评论id
     */
    @SerializedName("sourceId") var repliedCommentId: String? = "",
    /**
     * 被回复的评论的用户id
     */
    @SerializedName("sourceUserId") var repliedUserId: String? = "",
    /**
     * 被回复的用户名
     */
    @SerializedName("sourceNickName") var repliedUserName: String? = "",
    /**
     * 被回复的用户头像
     */
    @SerializedName("sourceHeadIcon") var repliedUserAvatar: String? = "",
    /**
     * 子评论列表
     */
    @SerializedName("reply") var replyList: ArrayList<Comment> = ArrayList(),
    /**
     * 回复数量
     */
    @SerializedName("count") var replyCount: Int = 0,
    /**
     * 评论时间
     */
    @SerializedName("time") var timestamp: Long = 0,
    /**
     * 该评论对应的分页评论中，接口偏移量
     */
    var after: String? = null,

    /**
     * 是否是作者描述
     */
    var authorDesc: Boolean = false,

    var parentCommentId: String? = null
) {

  /**
   * Only commentId is compared, so two copies with different like counts or reply lists are equal,
   * and two comments with null ids are also equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    // Exact class comparison means an instance of a subclass is never equal to a Comment.
    if (javaClass != other?.javaClass) return false

    other as Comment

    return commentId == other.commentId
  }

  override fun hashCode(): Int {
    // Null commentId hashes to 0, which keeps hashCode consistent with equals.
    return commentId?.hashCode() ?: 0
  }

  /**
   * authorDesc is checked first and wins even on a reply. For example, repliedCommentId "" with
   * parentCommentId "c1" gives 2, a non-empty repliedCommentId gives 2, and both empty gives 1.
   */
  fun getItemType(): Int {
    if (authorDesc) {
      return 4
    } else if (repliedCommentId.isNullOrEmpty() && !parentCommentId.isNullOrEmpty()) {
      return 2
    } else if (!repliedCommentId.isNullOrEmpty()) {
      return 2
    }
    return 1
  }

  /**
   * replyList is printed too, so each nested reply's toString is included recursively.
   */
  override fun toString(): String {
    return "Comment(id=$commentId, text=$text, userId=$userId, userName=$userName, userAvatar=$userAvatar, videoId=$videoId, isLiked=$liked, likeCount=$likeCount, isOwnComment=$ownComment, isTop=$top, repliedCommentId=$repliedCommentId, repliedUserId=$repliedUserId, repliedUserName=$repliedUserName, repliedUserAvatar=$repliedUserAvatar, replyList=$replyList, replyCount=$replyCount, timestamp=$timestamp, after=$after, isAuthorDesc=$authorDesc, parentCommentId=$parentCommentId)"
  }

}
