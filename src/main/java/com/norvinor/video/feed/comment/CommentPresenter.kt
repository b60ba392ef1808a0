/*
 * Loads a video's comments page by page and flattens each response into one list of view objects
 * for the view: a header, hot comments, then comments, each followed by its inline replies and an
 * optional "expand" item. Further replies of one comment load in pages through loadReplyPage, with
 * a per-comment cache that also drives the expand or collapse state. The first comment page must
 * be requested with followAuthor false before any later page, because it supplies nextPageCursor
 * and hotCommentIds for the later requests. Posting and liking comments go through the same
 * CommentApi. Every request runs on the io scheduler, reports on the main thread, and is bound to
 * view.lifecycleProvider through AutoDispose.
 */
package com.norvinor.video.feed.comment

import android.content.Context
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.feed.R
import com.norvinor.video.feed.comment.model.Comment
import com.norvinor.video.feed.comment.model.CommentExpand
import com.norvinor.video.feed.comment.model.CommentResponse
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.exception.LoadException
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.util.BaseTypeUtils
import com.galbelix.commonres.widget.CenterTitleDialogBuilder
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.utils.coreutils.GsonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds no view objects itself; each result is handed straight to the CommentView callbacks.
 */
class CommentPresenter(
    val context: Context,
    val view: CommentContract.CommentView
) : CommentContract.CommentPresenterApi {

    /**
     * Written by appendReplies on an io thread and read on the main thread and by the next
     * request, hence volatile. It holds the last page's `after` value; null or empty means no
     * further page, which becomes the hasMore flag passed to onCommentLoaded.
     */
    @Volatile
    private var nextPageCursor: String? = null
    /**
     * A JSON array of the hot comment ids shown on the first page, sent with every later page
     * request.
     */
    @Volatile
    private var hotCommentIds: String? = null

    /**
     * May be null; postComment reads the user only through safe calls.
     */
    private var userService = AccountRouter.accountService

    // 根据评论 id 缓存已加载的各页回复数据（分页游标 -> 回复数据）
    private val replyCache: ConcurrentHashMap<String, CopyOnWriteArrayList<Pair<String, CommentResponse>>> = ConcurrentHashMap()

    /**
     * followAuthor false requests the first page with an empty cursor and empty ids and adds the
     * header. True requests the next page with the stored cursor and hot ids, and it is also
     * passed to ReplyResponseChecker as checkEmpty.
     */
    override fun followAuthor(videoId: String, followAuthor: Boolean) {
        var afterTxt = ""
        var topCommentIdsTxt = ""
        if (followAuthor) {
            afterTxt = BaseTypeUtils.ensureStringValidate(nextPageCursor)
        }
        if (followAuthor) {
            topCommentIdsTxt = BaseTypeUtils.ensureStringValidate(hotCommentIds)
        }
        // Built before the request starts, so the header object is ready when the io-thread map
        // runs.
        val authorDescComment = view.buildAuthorDescComment()
        CommentApi.api
            .getCommentList(videoId, afterTxt, topCommentIdsTxt)
            .subscribeOn(Schedulers.io())
            // 校验请求结果
            .doOnNext(ReplyResponseChecker(followAuthor))
            .map { data ->
                val viewObjects = ArrayList<BaseViewObject<*>>()
                // Also updates nextPageCursor, which the success callback reads afterwards to
                // report whether more pages exist.
                appendReplies(data, authorDescComment, followAuthor, viewObjects)
                viewObjects
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({
                // 成功
                view.onCommentLoaded(it, followAuthor, !nextPageCursor.isNullOrEmpty())
            }, {
                // 失败
                it.printStackTrace()
                // EMPTY comes only from a first-page request where both lists are empty. FULL
                // comes only from a later page with an empty comment list. Any other error, a
                // STATUS LoadException included, goes to onLoadFailed.
                if (it is LoadException && it.errorCode != LoadException.ErrorCode.STATUS) {
                    if (it.errorCode == LoadException.ErrorCode.EMPTY) {
                        // 全部请求状态成功，全部数据为空
                        view.onEmptyData()
                    } else if (it.errorCode == LoadException.ErrorCode.FULL) {
                        // 非首页，请求状态成功，全部数据为空
                        view.onNoMoreData()
                    }
                } else {
                    view.onLoadFailed(followAuthor)
                }
            })
    }

    /**
     * Fills viewObjects in display order. Example first page with hot comment H (two replies) and
     * comment C (none): header, H, H's two replies, possibly an expand item, then C.
     */
    private fun appendReplies(
        data: ModelBase<CommentResponse>,
        authorDescComment: Comment,
        followAuthor: Boolean,
        viewObjects: ArrayList<BaseViewObject<*>>
    ) {
        // Overwritten on every page, so a response with no `after` ends paging.
        nextPageCursor = data.data.after
        // 首页时新增第一条（评论列表头部描述）
        if (!followAuthor) {
            viewObjects.add(
                view.viewObjectProvider.create(
                    authorDescComment,
                    context,
                    view.actionDelegateProvider
                )
            )
        }
        // A first page replaces the hot ids, so none are carried over from an earlier video.
        if (!followAuthor) hotCommentIds = null
        // 首页且热评不为空时添加热评，并记录热评 ids
        if (!data.data.hotCommentList.isNullOrEmpty() && !followAuthor) {
            // Hot comments appear only on the first page; later pages neither add them nor change
            // hotCommentIds.
            val commentIds: MutableList<String?> = ArrayList()
            for (item in data.data.hotCommentList) {
                commentIds.add(item.commentId)
                viewObjects.add(
                    view.viewObjectProvider.create(
                        item,
                        context,
                        view.actionDelegateProvider
                    )
                )
                appendSubComments(item, viewObjects)
            }
            // Ids "a" and "b" serialize to the JSON array ["a","b"], which later page requests
            // send back.
            hotCommentIds = GsonUtils.toJson(commentIds)
        }
        // 全部评论
        for (item in data.data.commentList) {
            viewObjects.add(
                view.viewObjectProvider.create(
                    item,
                    context,
                    view.actionDelegateProvider
                )
            )
            appendSubComments(item, viewObjects)
        }
    }

    /**
     * Tags each inline reply with its parent's id and, when the server holds more replies than
     * were inlined, adds a CommentExpand. Example: replyCount 5 with 2 inline replies gives
     * remaining 3, topIds holding those 2 ids, and an empty cursor so the first expand starts from
     * the beginning.
     */
    private fun appendSubComments(comment: Comment, viewObjects: ArrayList<BaseViewObject<*>>) {
        if (!comment.replyList.isNullOrEmpty()) {
            val topIds: MutableList<String?> = ArrayList()
            for (reply in comment.replyList) {
                // postComment relies on this: a reply whose parentCommentId is set is treated as a
                // nested reply, not a top-level comment.
                reply.parentCommentId = comment.commentId
                topIds.add(reply.commentId)
                viewObjects.add(
                    view.viewObjectProvider.create(
                        reply,
                        context,
                        view.actionDelegateProvider
                    )
                )
            }
            // 还有未展示的回复时，追加「展开更多回复」条目
            if (comment.replyCount > comment.replyList.size) {
                val remaining = comment.replyCount - comment.replyList.size
                val replyExpand = CommentExpand(
                    comment.videoId,
                    comment.commentId,
                    "",
                    GsonUtils.toJson(topIds),
                    remaining
                )
                viewObjects.add(
                    view.viewObjectProvider.create(
                        replyExpand,
                        context,
                        view.actionDelegateProvider
                    )
                )
            }
        }
    }

    /**
     * Looks up cached pages for the comment and reuses the page fetched with the same cursor;
     * otherwise it requests one. The page becomes view objects, and on success the new cursor is
     * stored back into commentExpand so the next tap fetches the following page.
     */
    override fun loadReplyPage(commentExpand: CommentExpand, position: Int) {
        cachedRepliesOf(commentExpand)
            .subscribeOn(Schedulers.io())
            .flatMap {
                // No cached page for this comment, so go to the network.
                if (it.isEmpty()) {
                    requestReplies(commentExpand)
                } else {
                    // 命中当前分页游标的缓存时直接使用缓存
                    val hit: Observable<CommentResponse> =
                        it.firstOrNull { pair -> pair.first == commentExpand.after }
                            ?.let { data -> Observable.just(data.second) }
                            ?: requestReplies(commentExpand)
                    hit
                }
            }
            .map { commentRes ->
                val viewObjectList = ArrayList<BaseViewObject<*>>()
                for (comment in commentRes.commentList) {
                    // Marks each loaded reply as a child of the expanded comment, as
                    // appendSubComments does for inline replies.
                    comment.parentCommentId = commentExpand.commentId
                    viewObjectList.add(
                        view.viewObjectProvider.create(
                            comment,
                            context,
                            view.actionDelegateProvider
                        )
                    )
                }
                // Carries the next cursor along with the view objects to the main thread.
                Pair(commentRes.after, viewObjectList)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({ pair ->
                commentExpand.after = pair.first
                // 根据已加载的回复数是否达到剩余回复数判断是收起还是更多
                commentExpand.state =
                    if (commentExpand.remaining <= countReplies(BaseTypeUtils.ensureStringValidate(commentExpand.commentId))) CommentExpand.ExpandState.COLLAPSE else CommentExpand.ExpandState.EXPAND
                // position is handed back unchanged with the new view objects.
                pair.let { view.onReplyLoaded(commentExpand, it.second, position) }
            }, {
                // 失败
                if (it is LoadException && it.errorCode == LoadException.ErrorCode.FULL) {
                    commentExpand.state = CommentExpand.ExpandState.COLLAPSE
                } else {
                    commentExpand.state = CommentExpand.ExpandState.EXPAND
                }
                view.onReplyLoadFailed(commentExpand, position)
            })
    }

    /**
     * Returns an empty list when nothing is cached, which makes loadReplyPage request from the
     * network. The map lookup happens when this is called, before the chain subscribes.
     */
    private fun cachedRepliesOf(bean: CommentExpand): Observable<List<Pair<String, CommentResponse>>> {
        val cachedReplies = replyCache[bean.commentId]
        return if (cachedReplies.isNullOrEmpty()) {
            Observable.just(emptyList())
        } else {
            Observable.just(cachedReplies)
        }
    }

    /**
     * Null fields are sent as empty strings. FullDataChecker throws before the map, so an empty or
     * non-200 page is never cached.
     */
    private fun requestReplies(commentExpand: CommentExpand): Observable<CommentResponse> {
        return CommentApi.api
            .getReplyList(
                BaseTypeUtils.ensureStringValidate(commentExpand.videoId),
                BaseTypeUtils.ensureStringValidate(commentExpand.commentId),
                BaseTypeUtils.ensureStringValidate(commentExpand.after),
                BaseTypeUtils.ensureStringValidate(commentExpand.topIds)
            )
            .doOnNext(FullDataChecker)
            .map { stringCommentRespBaseModel ->
                val replies =
                    replyCache[commentExpand.commentId] ?: CopyOnWriteArrayList<Pair<String, CommentResponse>>()
                // Each page is stored under the cursor that requested it; the first page therefore
                // sits under "".
                replies.add(Pair(BaseTypeUtils.ensureStringValidate(commentExpand.after), stringCommentRespBaseModel.data))
                replyCache[BaseTypeUtils.ensureStringValidate(commentExpand.commentId)] = replies
                stringCommentRespBaseModel.data
            }
    }

    /**
     * Sums the replies across all cached pages of one comment; an uncached comment gives 0.
     */
    fun countReplies(commentId: String): Int {
        var replyCount = 0
        val replies = replyCache[commentId]
        if (!replies.isNullOrEmpty()) {
            for (pair in replies) {
                replyCount += pair.second.commentList.size
            }
        }
        return replyCount
    }

    /**
     * Builds the local Comment before the request so the view can show it with the result.
     * Replying to a top-level comment makes the new comment its child. Replying to a reply keeps
     * that reply's parent and records whom it answers, so threads stay two levels deep.
     */
    override fun postComment(videoId: String, replyTo: Comment?, text: String, position: Int) {
        val comment = Comment()
        comment.ownComment = true
        comment.text = text
        comment.videoId = videoId
        if (replyTo != null) {
            if (replyTo.parentCommentId.isNullOrEmpty()) {
                comment.parentCommentId = replyTo.commentId
            } else {
                comment.repliedCommentId = replyTo.commentId
                comment.repliedUserName = replyTo.userName
                comment.repliedUserId = replyTo.userId
                comment.repliedUserAvatar = replyTo.userAvatar
                comment.parentCommentId = replyTo.parentCommentId
            }
        }
        comment.timestamp = System.currentTimeMillis()
        // These stay null when there is no account service or no signed-in user.
        comment.userAvatar = userService?.getUser()?.avatarImgUrl
        comment.userId = userService?.getUser()?.userId
        comment.userName = userService?.getUser()?.nickName
        CommentApi.api
            .postComment(videoId, BaseTypeUtils.ensureStringValidate(replyTo?.commentId), text)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({
                // Only a 200 response supplies the server id; on any other status the comment is
                // reported without one and successful is false.
                if (it.status == 200) {
                    comment.commentId = it.data.commentId
                }
                val successful = it.status == 200
                if (successful && it.data.awardTaskFinished) {
                    // The coin reward is reported before the post result.
                    view.onPostCommentTaskFinished(it.data.awardCoin)
                }
                view.onPostCommentResult(comment, successful, position)
            }, {
                view.onPostCommentResult(comment, false, position)
            })
    }

    /**
     * Unliking does nothing. The first like shows the reward dialog; the flag is stored only after
     * confirming, so cancelling skips the like and the dialog shows again on the next like.
     */
    override fun likeComment(comment: Comment, like: Boolean) {
        if (!like) {
            // 只处理点赞
            return
        }
        if (!CommonPrefs.getBoolean("show_comment_reward", false)) {
            showRewardDialog {
                if (it) {
                    favoriteComment(comment, like)
                    CommonPrefs.putBoolean("show_comment_reward", true)
                }
            }
        } else {
            favoriteComment(comment, like)
        }
    }

    /**
     * The message includes the value of CoinRewardManager.getMinBatterCount(); cancel reports
     * false and OK reports true to onResult.
     */
    private fun showRewardDialog(onResult: (Boolean) -> Unit) {
        CenterTitleDialogBuilder(context, R.style.Theme_CenterTitleDialog, true, false)
            .setMessage(context.resources.getString(R.string.comment_reward_tip, CoinRewardManager.getMinBatterCount()))
            .addAction(
                0,
                R.string.dialog_action_cancel,
                2,
                CancelClickListener(onResult)
            )
            .addAction(0, R.string.dialog_action_ok, 0, ConfirmClickListener(onResult))
            .create()
            .show()
    }

    private fun favoriteComment(comment: Comment, like: Boolean) {
        CommentApi.api.favoriteComment(
            BaseTypeUtils.ensureStringValidate(comment.userId),
            BaseTypeUtils.ensureStringValidate(comment.videoId),
            BaseTypeUtils.ensureStringValidate(comment.commentId),
            like
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({
                val success = it.status == 200
                if (success) {
                    // 执行成功更新评论点赞状态
                    comment.liked = like
                    // likeComment only calls this with like true, so here the count goes up by
                    // one.
                    comment.likeCount = if (comment.liked) comment.likeCount + 1 else comment.likeCount - 1
                }
                // The view is told the outcome on success, on a non-200 status and on an error
                // alike.
                view.onLikeCommentResult(success, comment)
            }, {
                view.onLikeCommentResult(false, comment)
            })
    }

    fun clearCache(commentId: String? = null) {
        // Afterwards every loadReplyPage call (for that comment, when one is named) requests
        // again, and countReplies returns zero until new pages arrive.
        if (commentId == null) replyCache.clear() else replyCache.remove(commentId)
    }

    /**
     * 评论请求结果检测
     * @param checkEmpty 为 true 时评论为空抛出 FULL；否则评论与热评都为空时抛出 EMPTY
     */
    internal class ReplyResponseChecker(private val checkEmpty: Boolean) :
        Consumer<ModelBase<CommentResponse>> {

        /**
         * Runs through doOnNext, so each exception reaches followAuthor's error handler. A non-200
         * status throws STATUS, which goes to onLoadFailed. Example: a later page with an empty
         * comment list throws FULL even when hot comments are present.
         */
        override fun accept(dataBaseModel: ModelBase<CommentResponse>) {
            if (dataBaseModel.status == 200) {
                val commentListEmpty = dataBaseModel.data.commentList.isNullOrEmpty()
                if (checkEmpty) {
                    if (commentListEmpty) {
                        throw LoadException(LoadException.ErrorCode.FULL, "request data empty.")
                    }
                } else {
                    if (commentListEmpty &&
                        dataBaseModel.data.hotCommentList.isNullOrEmpty()
                    ) {
                        // 如果评论和热评都为空
                        throw LoadException(LoadException.ErrorCode.EMPTY, "request data empty.")
                    }
                }
            } else {
                val loadException = LoadException(LoadException.ErrorCode.STATUS, "request status error. , status=" + dataBaseModel.status)
                loadException.setStatusError(true)
                throw loadException
            }
        }
    }

    // 回复请求结果检测，回复为空时视为已全部加载
    internal object FullDataChecker : Consumer<ModelBase<CommentResponse>> {

        /**
         * Only used for reply pages: an empty list at status 200 throws FULL, which loadReplyPage
         * turns into COLLAPSE, and any other status throws STATUS, which leaves the item at
         * EXPAND.
         */
        override fun accept(commentBaseModel: ModelBase<CommentResponse>) {
            if (commentBaseModel.status == 200) {
                if (commentBaseModel.data.commentList.isNullOrEmpty()) {
                    throw LoadException(LoadException.ErrorCode.FULL, "request data empty.")
                }
            } else {
                val loadException = LoadException(LoadException.ErrorCode.STATUS, "request status error. , status=" + commentBaseModel.status)
                loadException.setStatusError(true)
                throw loadException
            }
        }
    }

    /**
     * Both dialog listeners dismiss the dialog before reporting, so onResult runs once per tap.
     */
    internal class CancelClickListener(private val onResult: (Boolean) -> Unit) : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()
            onResult(false)
        }
    }

    internal class ConfirmClickListener(private val onResult: (Boolean) -> Unit) : QMUIDialogAction.ActionListener {

        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()
            onResult(true)
        }
    }

}
