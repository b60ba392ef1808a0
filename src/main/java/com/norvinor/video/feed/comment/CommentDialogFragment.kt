/*
 * Shows a video's comments in a bottom sheet, loaded in pages, with replies that expand under each
 * comment, and lets the user post comments and replies and like comments. The video and its
 * position are stored in the fragment arguments by newInstance or bindVideo. setupDialog reads
 * them back and starts a load unless the same video is already shown. onCreateDialog builds the
 * view once, creates the presenter and registers the item factories and click actions. The
 * presenter answers through the CommentView callbacks, which change the adapter's items and the
 * footer status. scopeProvider must be set before lifecycleProvider is read.
 */
package com.norvinor.video.feed.comment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.feed.R
import com.norvinor.video.feed.comment.model.Comment
import com.norvinor.video.feed.comment.model.CommentExpand
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.like.LikeAwardController
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.util.BaseTypeUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.galbelix.commonres.widget.CustomToast
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView
import com.galbelix.feedlist.common_recycler_layout.OnLoadMoreListener
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.uber.autodispose.ScopeProvider
import com.xiaomi.bn.utils.coreutils.ApplicationStatus
import com.xiaomi.bn.utils.coreutils.DensityUtil
import com.xiaomi.bn.utils.coreutils.FastClickUtils
import java.util.UUID

/**
 * description ：评论对话框
 */
class CommentDialogFragment : BottomSheetDialogFragment(), CommentContract.CommentView {
    companion object {
        const val TAG = "comment"
        /**
         * The video and position go into the arguments bundle through bindVideo and are read back
         * in setupDialog. The like-award controller is only kept in a field.
         */
        fun newInstance(video: Video, position: Int, likeAwardController: LikeAwardController?): CommentDialogFragment {
            val dialogFragment = CommentDialogFragment()
            dialogFragment.bindVideo(video, position)
            dialogFragment.likeAwardController = likeAwardController
            return dialogFragment
        }
    }

    /**
     * Set when the first page fails to load, and cleared on any later successful load or on a new
     * setup. While it is true, setupDialog reloads even the same video.
     */
    private var mIsFirstLoadFailed: Boolean = false
    private var mDialog: BottomSheetDialog? = null
    private var mRecyclerView: CommonRecyclerViewEx? = null
    private var mTvCommentInput: TextView? = null
    private var mTvTitle: TextView? = null
    private var mIvClose: ImageView? = null
    private var mVideo: Video? = null
    /**
     * The position given with the video, not an index in this list. It is passed back unchanged to
     * commentResultListener.
     */
    private var mVideoPosition: Int = 0
    /**
     * Created on the first request and then reused, so one input box serves every comment and
     * reply.
     */
    private var mInputDialog: CommentDialog? = null
    var commentResultListener: CommentResultListener? = null
    var likeAwardController: LikeAwardController? = null

    interface CommentResultListener {
        fun onCommentSuccess(position: Int, delta: Comment)
    }

    /**
     * Maps the click action ids registered in onCreateDialog to handlers. Both registries are
     * passed to every create call, so new items get the same click wiring.
     */
    override var actionDelegateProvider: ViewObjectRegistry =
        ViewObjectRegistry()
    override var viewObjectProvider: ViewObjectCreator =
        ViewObjectCreator()

    /**
     * Assigned in onCreateDialog to a CommentPresenter. setupDialog and the collapse branch cast
     * it back to that class.
     */
    private lateinit var presenter: CommentContract.CommentPresenterApi

    override fun setPresenter(presenter: CommentContract.CommentPresenterApi) {
        this.presenter = presenter
    }
    var scopeProvider: ScopeProvider? = null

    /**
     * A top-level comment (empty parentCommentId) keeps rawPosition. A reply returns the index of
     * the first list item whose commentId equals its parentCommentId, so a reply whose parent sits
     * at index 4 gives 4. If the list is empty or the parent is gone, it returns -1.
     */
    private fun findParentCommentPosition(comment: Comment, rawPosition: Int): Int {
        if (comment.parentCommentId.isNullOrEmpty()) {
            return rawPosition
        }
        if (mRecyclerView?.adapter?.items.isNullOrEmpty().not()) {
            mRecyclerView?.adapter?.items!!.forEachIndexed { index, baseViewObject ->
                val item = baseViewObject.data as? Comment
                if (comment.parentCommentId == item?.commentId) {
                    return index
                }
            }
        }
        return -1
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view, presenter and registrations are built only on the first call. Later calls
        // return the same dialog, so the loaded list is kept.
        if (mDialog == null) {
            mDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
            val view: View = View.inflate(context!!, R.layout.layout_comment_list, null)
            mDialog!!.setContentView(view)
            val params = view.layoutParams
            // The sheet takes 70% of the screen height, so a 2000 px screen gives 1400. Setting
            // the peek height to the same value makes the collapsed state show the whole sheet.
            params.height = (DensityUtil.screenHeight() * 0.7).toInt()
            view.layoutParams = params
            val behavior = BottomSheetBehavior.from(view.parent as View)
            behavior.peekHeight = params.height
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
            // Removes the dimming, so the content behind the sheet stays at full brightness.
            mDialog!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            mTvTitle = view.findViewById(R.id.tv_title)
            mIvClose = view.findViewById(R.id.iv_close)
            mRecyclerView = view.findViewById(R.id.common_recycler_view)
            mTvCommentInput = view.findViewById(R.id.tv_comment_input)
            // Opening the input from this bar passes no related item, so the text is posted as a
            // top-level comment.
            mTvCommentInput!!.setOnClickListener { showInputCommentDialog(null) }
            // 关闭按钮
            mIvClose!!.setOnClickListener {
                dismissSafely()
            }
            // 去掉下滑现象
            mRecyclerView!!.overScrollMode = View.OVER_SCROLL_NEVER
            // 支持嵌套滑动
            mRecyclerView!!.isNestedScrollingEnabled = true
            // 重置状态
            mRecyclerView!!.reset()
            // A footer tap retries only after an error. Scrolling to the end calls
            // loadComment(true) for the next page.
            mRecyclerView!!.setFooterListener(footerClickListener)
            mRecyclerView!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun loadMore(itemCount: Int, lastVisibleItem: Int) {
                    loadComment(true)
                }
            })
            mRecyclerView!!.enableLoadMore()
            mRecyclerView!!.footerView.setTextColor(Color.parseColor("#FFc1c1c1"))

            // The presenter is given this fragment as its view, so all load, post and like results
            // come back to the callbacks below.
            presenter = CommentPresenter(context!!, this)
            // Comment has three factories, told apart by their index getters, with the numbers 1,
            // 2 and 4. CommentExpand has one, numbered 3. viewObjectProvider.create picks among
            // them for each item.
            viewObjectProvider.registerItemFactory(
                Comment::class.java,
                CommentIndexGetter, 1,
                CommentItemFactory
            )
            viewObjectProvider.registerItemFactory(
                Comment::class.java,
                CommentReplyIndexGetter, 2,
                CommentReplyItemFactory
            )
            viewObjectProvider.registerItemFactory(
                Comment::class.java,
                AuthorDescCommentIndexGetter, 4,
                AuthorDescCommentItemFactory
            )
            viewObjectProvider.registerItemFactory(
                CommentExpand::class.java,
                CommentExpandIndexGetter, 3,
                CommentExpandItemFactory
            )
            // 定义评论、点赞和展开按钮点击事件
            actionDelegateProvider.registerAction(
                R.id.vo_action_item_comment_click,
                Comment::class.java,
                this::onCommentClicked
            )
            actionDelegateProvider.registerAction(
                R.id.vo_action_item_comment_like_click,
                Comment::class.java,
                this::onCommentLikeClicked
            )
            actionDelegateProvider.registerAction(
                R.id.vo_action_item_comment_expand_click,
                CommentExpand::class.java,
                this::onCommentExpandClicked
            )
        }
        return mDialog!!
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Reads what bindVideo stored. With no arguments, video is null and the load that follows
        // does nothing.
        val video: Video? = if (arguments != null) arguments!!.getParcelable("video") else null

        // The same video (compared with equals) with a good first load keeps the current list and
        // scroll position.
        if (video == mVideo && !mIsFirstLoadFailed) {
            return
        }

        mIsFirstLoadFailed = false
        mVideo = video
        mVideoPosition = arguments?.getInt("position", 0) ?: 0
        (presenter as CommentPresenter).clearCache()
        // The old list is cleared before the first page of the new video is requested, so no items
        // from the previous video stay visible.
        mRecyclerView?.scrollToPosition(0)
        mRecyclerView?.footerView?.setStatus(LoadMoreFooterView.Status.invisible)
        mRecyclerView?.reset()
        mRecyclerView?.adapter?.setData(emptyList(), true)
        loadComment(false)
    }

    private val footerClickListener: LoadMoreFooterView.FooterListener = object : LoadMoreFooterView.FooterListener {
        override fun onFooterClick(): Boolean {
            // Only a footer in error asks again; a tap while loading or at the end loads nothing.
            if (mRecyclerView?.footerView?.status == LoadMoreFooterView.Status.error) {
                loadComment(true)
            }
            return true
        }
    }

    /**
     * Without a video nothing is requested. Only a load-more shows the loading footer; the first
     * page leaves the footer as setupDialog set it.
     */
    private fun loadComment(isLoadMore: Boolean) {
        if (mVideo == null) return
        if (isLoadMore) {
            mRecyclerView?.footerView?.setStatus(LoadMoreFooterView.Status.loading)
        }
        // The request goes to presenter.followAuthor with the video id and the load-more flag, and
        // its answer comes back to onCommentLoaded, onNoMoreData, onEmptyData or onLoadFailed.
        presenter.followAuthor(BaseTypeUtils.ensureStringValidate(mVideo?.videoId), isLoadMore)
    }

    /**
     * Must be called before the dialog is set up, or setupDialog finds no video.
     */
    fun bindVideo(video: Video, position: Int) {
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments!!.putParcelable("video", video)
        arguments!!.putInt("position", position)
    }

    /**
     * Any exception thrown by show is caught and printed, so this call does not throw.
     */
    fun showSafely(fragmentManager: FragmentManager, tag: String?) {
        try {
            show(fragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissSafely() {
        try {
            // Allows dismissal after the state has been saved, and any exception is caught and
            // printed.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 评论点击事件
     */
    fun onCommentClicked(context: Context, index: Int, comment: Comment, viewObject: BaseViewObject<*>) {
        // Passing the tapped item makes the post a reply to it.
        showInputCommentDialog(viewObject)
    }

    private fun showInputCommentDialog(viewObject: BaseViewObject<*>?) {
        // 弹输入框
        if (mInputDialog == null) {
            mInputDialog = CommentDialog(context!!, mOnCommentPostListener)
        }
        // Rebound on every show, so the related item is the one tapped last, or null when opened
        // from the input bar.
        mInputDialog!!.bindViewObject(viewObject)
        mInputDialog!!.show()
    }

    /**
     * 点赞评论事件
     */
    fun onCommentLikeClicked(context: Context, index: Int, comment: Comment, viewObject: BaseViewObject<*>) {
        // Repeated taps in quick succession are dropped.
        if (FastClickUtils.isFastClick()) {
            return
        }
        // Asks for the opposite of the current liked flag. The row changes only when
        // onLikeCommentResult reports success.
        val isLiked = !comment.liked
        presenter.likeComment(comment, isLiked)
    }

    /**
     * 点击展开按钮
     */
    fun onCommentExpandClicked(context: Context, index: Int, commentExpand: CommentExpand, viewObject: BaseViewObject<*>) {
        // EXPAND becomes LOADING and the row is rebound to show it. The item's own index is sent,
        // and the reply page comes back to onReplyLoaded to be inserted there.
        if (commentExpand.state == CommentExpand.ExpandState.EXPAND) {
            commentExpand.state = CommentExpand.ExpandState.LOADING
            val position = mRecyclerView?.adapter?.items?.indexOf(viewObject) ?: -1
            if (position >= 0) {
                mRecyclerView?.adapter?.setItem(position, viewObject)
                presenter.loadReplyPage(commentExpand, position)
            }
        } else if (commentExpand.state == CommentExpand.ExpandState.COLLAPSE) {
            val position = mRecyclerView?.adapter?.items?.indexOf(viewObject) ?: -1
            if (position >= 0) {
                val presenterImpl = presenter as CommentPresenter
                // The replies sit directly above the expand item. For an expand item at 10 with 3
                // replies, insertPoint is 7, items 7 to 9 are removed, and the expand item, now at
                // 7, is rebound.
                val insertPoint = position - presenterImpl.countReplies(BaseTypeUtils.ensureStringValidate(commentExpand.commentId))
                mRecyclerView?.adapter?.removeItems(insertPoint, position - 1)
                commentExpand.state = CommentExpand.ExpandState.EXPAND
                // Expanding again starts over from the first page; the dropped pages are loaded anew.
                commentExpand.after = ""
                presenterImpl.clearCache(BaseTypeUtils.ensureStringValidate(commentExpand.commentId))
                mRecyclerView?.adapter?.setItem(
                    insertPoint,
                    viewObject
                )
            }
        }
    }

    /**
     * Builds a comment from the video description and author info. Its random UUID cannot match
     * any loaded comment id, and authorDesc marks it for its own factory.
     */
    override fun buildAuthorDescComment(): Comment {
        val comment = Comment()
        comment.commentId = UUID.randomUUID().toString()
        comment.text = mVideo?.desc
        comment.videoId = mVideo?.videoId
        comment.authorDesc = true
        comment.userAvatar = mVideo?.authorInfo?.headIcon
        comment.userId = mVideo?.authorInfo?.userId
        comment.userName = mVideo?.authorInfo?.nickname
        return comment
    }

    /**
     * 评论加载回调
     */
    override fun onCommentLoaded(data: List<BaseViewObject<*>>, isLoadMore: Boolean, hasMore: Boolean) {
        // A load-more appends the page and sets the footer to idle or full. A first page replaces
        // the list, scrolls to the top and hides the footer when nothing more follows. Either way,
        // with no more data, load-more is stopped.
        mIsFirstLoadFailed = false
        if (isLoadMore) {
            mRecyclerView?.adapter?.addData(data)
            mRecyclerView?.footerView?.setStatus(
                if (hasMore) LoadMoreFooterView.Status.idle
                else LoadMoreFooterView.Status.full
            )
        } else {
            mRecyclerView?.adapter?.setData(data, true)
            mRecyclerView?.scrollToPosition(0)
            if (!hasMore) {
                mRecyclerView?.footerView?.setStatus(LoadMoreFooterView.Status.gone)
            }
        }
        if (!hasMore) {
            mRecyclerView?.finishLoadMore()
        }
    }

    /**
     * Stops paging and shows the footer as full, leaving the items in place.
     */
    override fun onNoMoreData() {
        mRecyclerView?.finishLoadMore()
        mRecyclerView?.footerView?.setStatus(LoadMoreFooterView.Status.full)
    }

    /**
     * With no comments, the list holds only the author-description item, and the footer is made
     * invisible.
     */
    override fun onEmptyData() {
        mRecyclerView?.finishLoadMore()
        val result = ArrayList<BaseViewObject<*>>()
        val comment = buildAuthorDescComment()
        result.add(viewObjectProvider.create(comment, context, actionDelegateProvider))
        mRecyclerView?.adapter?.setData(result, true)
        mRecyclerView?.footerView?.setStatus(LoadMoreFooterView.Status.invisible)
    }

    /**
     * A failed page turns the footer to error, so a tap retries. A failed first page only sets the
     * flag, so the next setupDialog for the same video loads again.
     */
    override fun onLoadFailed(isLoadMore: Boolean) {
        if (isLoadMore) {
            mRecyclerView?.footerView?.setStatus(LoadMoreFooterView.Status.error)
        } else {
            mIsFirstLoadFailed = true
        }
    }

    /**
     * @param position 当前请求的子评论列表插入的位置
     */
    override fun onReplyLoaded(commentExpand: CommentExpand, data: List<BaseViewObject<*>>, position: Int) {
        // Inserting at the expand item's index pushes it down. If the expand item was at 6 and 3
        // replies arrive, they fill 6 to 8 and the expand item at 9 is rebound.
        mRecyclerView?.adapter?.addData(position, data)
        notifyCommentExpandStateChanged(commentExpand, position + data.size)
    }

    /**
     * On failure nothing was inserted, so the expand item is still at position.
     */
    override fun onReplyLoadFailed(commentExpand: CommentExpand, position: Int) {
        notifyCommentExpandStateChanged(commentExpand, position)
    }

    private fun notifyCommentExpandStateChanged(expand: CommentExpand, position: Int) {
        // Puts the same item back at its index so its view is bound again. If there is no item at
        // that index, nothing happens.
        val viewObject = mRecyclerView?.adapter?.getItem(position)
        mRecyclerView?.adapter?.setItem(position, viewObject ?: return)
    }

    /**
     * position comes from onSubmit: 1 for a top-level comment, or the index after the parent for a
     * reply.
     */
    override fun onPostCommentResult(comment: Comment, success: Boolean, position: Int) {
        if (success) {
            // 评论数据
            val viewObject = viewObjectProvider.create(
                comment,
                context,
                actionDelegateProvider
            )
            // A list left empty by a failed first page takes the comment at its end.
            mRecyclerView?.adapter?.addData(position.coerceAtMost(mRecyclerView?.adapter?.items?.size ?: 0), listOf(viewObject))
            // 清空输入框
            mInputDialog?.clearInput()
            // Reports the video's position from the arguments, not the list index of the comment.
            commentResultListener?.onCommentSuccess(mVideoPosition, comment)
            O2OEventTracker.reportResourceEvent(
                R.string.category_comment, R.string.action_publish,
                R.string.event_publish_comment_success, null
            )
        } else {
            // On failure only a toast is shown, and the input box keeps its text.
            CustomToast.makeTextById(context!!, R.string.comment_post_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private val mOnCommentPostListener: CommentDialog.OnSubmitListener =
        object : CommentDialog.OnSubmitListener {
            override fun onSubmit(text: String, relatedViewObject: BaseViewObject<*>?) {
                // The related item's index is looked up when the user submits, because the list
                // may have changed since the item was tapped.
                var insertIndex = -1
                if (relatedViewObject != null) {
                    insertIndex = mRecyclerView?.adapter?.items?.indexOf(relatedViewObject) ?: -1
                }
                val reply = relatedViewObject?.data as? Comment
                // With no related item, the new comment goes in at index 1. A reply goes right
                // after its parent, so a parent at index 4 gives position 5; a parent no longer in
                // the list gives -1 and nothing is posted.
                var position = 1
                if (insertIndex >= 0) {
                    position = findParentCommentPosition(reply!!, insertIndex).let { if (it >= 0) it + 1 else -1 }
                }
                if (position >= 0) {
                    presenter.postComment(
                        BaseTypeUtils.ensureStringValidate(mVideo?.videoId),
                        reply, text, position
                    )
                }
            }
        }

    /**
     * Only a positive coin count shows the award toast. The like-award controller is then given
     * CoinRewardManager.awardIndex plus coin and asked to refresh its task.
     */
    override fun onPostCommentTaskFinished(coin: Int) {
        if (coin > 0) {
            val awardTip = ApplicationStatus.getApplicationContext().resources
                .getString(
                    R.string.post_comment_award_tip,
                    coin
                )
            ToastUtils.showHtmlToast(awardTip)
            likeAwardController?.showLikeCount(CoinRewardManager.awardIndex + coin)
            likeAwardController?.refreshCoinTask()
        }
    }

    /**
     * On success a new item built from the returned comment replaces the row found by equals. If
     * no row matches, the list is unchanged, but the coin task is still refreshed and the event is
     * reported. A failure does nothing.
     */
    override fun onLikeCommentResult(success: Boolean, comment: Comment) {
        if (success) {
            val commentPosition = findCommentPosition(comment)
            val commentViewObject =
                viewObjectProvider.create(comment, context, actionDelegateProvider)
            if (commentPosition >= 0) {
                mRecyclerView?.adapter?.setItem(commentPosition, commentViewObject)
            }
            likeAwardController?.refreshCoinTask()
            O2OEventTracker.reportResourceEvent(
                R.string.category_comment_award, R.string.action_click,
                R.string.event_comment_award_success, null
            )
        }
    }

    /**
     * Returns the index of the first item whose data equals comment, or -1 when there is no
     * recycler view, the list is empty or nothing matches.
     */
    private fun findCommentPosition(comment: Comment): Int {
        if (mRecyclerView != null && !mRecyclerView!!.adapter.items.isEmpty()) {
            mRecyclerView!!.adapter.items.forEachIndexed { index, baseViewObject ->
                val item = baseViewObject.data as? Comment
                if (item == comment) {
                    return index
                }
            }
            return -1
        }
        return -1
    }

    /**
     * Throws if scopeProvider has not been set before this is read.
     */
    override val lifecycleProvider: ScopeProvider get() {
        return scopeProvider!!
    }
}
