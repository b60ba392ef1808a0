/*
 * Defines the two sides of the comment list: the presenter API takes user actions (liking, paging
 * replies, posting, following an author), and the view receives their outcomes as callbacks, with
 * loaded comments and replies delivered as ready view objects. The view also exposes a view-object
 * creator and an action registry, and builds the author-description comment on request.
 */
package com.norvinor.video.feed.comment

import com.norvinor.video.feed.comment.model.Comment
import com.norvinor.video.feed.comment.model.CommentExpand
import com.galbelix.commonbase.base.presenter.PresenterView
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

interface CommentContract {

    /**
     * 评论列表的View
     *
     */
    interface CommentView : PresenterView<CommentPresenterApi> {

        val viewObjectProvider: ViewObjectCreator
        val actionDelegateProvider: ViewObjectRegistry

        /**
         * @param results 评论列表
         * @param pullToRefresh 是否是下拉刷新
         * @param hasMore 是否可以继续往后翻页
         */
        fun onCommentLoaded(results: List<BaseViewObject<*>>, pullToRefresh: Boolean, hasMore: Boolean)

        /**
         * @param results 评论列表
         * @param page 当前页码
         */
        fun onReplyLoaded(commentExpand: CommentExpand, results: List<BaseViewObject<*>>, page: Int)

        /**
         * Reports whether the like or unlike request for this comment succeeded, with the comment
         * that was acted on.
         */
        fun onLikeCommentResult(likeSuccess: Boolean, comment: Comment)

        /**
         * 回复评论/发表评论的结果
         */
        fun onPostCommentResult(postedComment: Comment, success: Boolean, errCode: Int)

        /**
         * 回复评论/发表评论时，追加的任务执行完毕
         */
        fun onPostCommentTaskFinished(position: Int)

        /**
         * @param pullToRefresh 是否是下拉刷新
         */
        fun onLoadFailed(pullToRefresh: Boolean)

        /**
         * Failure counterpart of onReplyLoaded, carrying the same expand item and page so the view
         * can tell which request failed.
         */
        fun onReplyLoadFailed(commentExpand: CommentExpand, page: Int)

        fun onEmptyData()

        fun onNoMoreData()

        /**
         * 构建作者视频描述的评论
         *
         */
        fun buildAuthorDescComment(): Comment
    }

    /**
     * 评论列表的presenterApi
     *
     */
    interface CommentPresenterApi {
        /**
         * 点赞/取消点赞评论
         */
        fun likeComment(comment: Comment, isLike: Boolean)

        /**
         * The view's onReplyLoaded and onReplyLoadFailed take the same expand item and page as
         * this call, so the page number ties a result to its request.
         */
        fun loadReplyPage(commentExpand: CommentExpand, page: Int)

        /**
         * 发送评论/评论回复
         */
        fun postComment(feedId: String, comment: Comment?, content: String, position: Int)

        /**
         * @param targetUserId 关注的用户id
         * @param isFollow     增加/取消关注
         */
        fun followAuthor(targetUserId: String, isFollow: Boolean)
    }

}
