/*
 * Shows a paged list of reply messages, loading each page from UserFeedService.getReply with a
 * cursor and rendering every MessageRecord through CommentReplyViewObject. onCreateView inflates
 * the LoadingRecyclerLayout, and initListView wires the page loader, the empty and error views,
 * the item factory and three click actions before it starts the first load. Each page request goes
 * through getReplyObservable, which resets or advances the endMark cursor, records hasMore and
 * maps the response to the (state, items) pair the list consumes. The click actions open the
 * sender's profile, open the commented video at its comment, or show a reply input dialog. Most
 * methods first offer the call to PatchProxy and return the proxy's result when it reports
 * isSupported.
 */
package com.norvinor.video.user.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.util.Pair

import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.export.FeedExportHolder
import com.norvinor.video.user.R
import com.norvinor.video.user.activity.UserActivity
import com.norvinor.video.user.api.UserFeedService
import com.norvinor.video.user.model.CommentLikedPage
import com.norvinor.video.user.model.MessageRecord
import com.norvinor.video.user.vo.CommentReplyViewObject
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonbase.exception.ApiException
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.feedlist.common_recycler_layout.LoadingRecyclerLayout
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject as ViewObject
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ClickUtils
import com.xiaomi.bn.utils.coreutils.ToastHelper

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class MessageCommentListFragment : BaseFragment2() {
    /**
     * Assigned in onCreateView before initListView runs; because it is lateinit, reading it before
     * that assignment throws.
     */
    private lateinit var baseListView: LoadingRecyclerLayout
    /**
     * Cursor passed to getReply. An empty value requests the first page; after each successful
     * response it holds that response's next end mark, if the mark is non-empty.
     */
    private var endMark: String = ""
    /**
     * Copied from each response's isHasMore and read in the map step, which emits 2 when it is
     * false and 1 otherwise.
     */
    private var hasMore: Boolean = false

    override fun getTagName(): String {
            // When no proxy result applies, the tag is the runtime class's simple name, so a
            // subclass would report its own name.
            val proxy = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                2138,
                arrayOfNulls<Class<*>>(0),
                String::class.java
            )
            if (proxy.isSupported) {
                return proxy.result as String
            }
            return javaClass.simpleName
        }

    override fun getFragmentTitle(): String {
            return "message_reply"
        }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // The layout is inflated with attachToRoot false, so the view is returned rather than
        // added to group here. The cast requires the layout's root to be a LoadingRecyclerLayout,
        // otherwise it throws ClassCastException. initListView must follow the assignment because
        // it reads baseListView.
        val proxy = PatchProxy.proxy(
            arrayOf<Any?>(
                inflater,
                group,
                bundle
            ), this, changeQuickRedirect, false, 2132,
            arrayOf<Class<*>>(
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Bundle::class.java
            ), View::class.java
        )
        if (proxy.isSupported) {
            return proxy.result as View
        }
        baseListView =
            LayoutInflater.from(activity).inflate(R.layout.fragment_message_comment_liked, group, false) as LoadingRecyclerLayout
        initListView()
        return baseListView
    }

    private fun initListView() {
        if (!PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                2133,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            // 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll effect on the list.
            baseListView.setOverScrollMode(2)
            baseListView.setDataGetter(object : LoadingRecyclerLayout.DataGetter {
                // Called by the list with a page number. Page 1 gives true, so getReplyObservable
                // resets the cursor; any other page continues from the stored endMark.
                override fun loadPage(i: Int): Observable<Pair<Int, MutableList<Any?>>> {
                    var booleanValue = true
                    val proxy = PatchProxy.proxy(
                        arrayOf<Any>(
                            i
                        ), this, changeQuickRedirect, false, 2144,
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), Observable::class.java
                    )
                    if (proxy.isSupported) {
                        return proxy.result as Observable<Pair<Int, MutableList<Any?>>>
                    }
                    // only the first page counts as a refresh
                    if (i != 1) {
                        booleanValue = false
                    }
                    return getReplyObservable(booleanValue)
                }
            })
            baseListView.commonRecyclerView.setPreload(true)
            baseListView.setLoadingState(0)
            baseListView.setEmptyView(R.layout.comment_empty_view)
            // Both branches record the click with AopAutoTrackHelper, but only the non-proxied
            // branch reloads the list.
            baseListView.setErrorViewClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(
                                view
                            ), this, changeQuickRedirect, false, 2145,
                            arrayOf<Class<*>>(View::class.java), Void.TYPE
                        ).isSupported
                    ) {
                        AopAutoTrackHelper.trackViewOnClick(view)
                        return
                    }
                    baseListView.reload()
                    AopAutoTrackHelper.trackViewOnClick(view)
                }
            })
            // Turns each MessageRecord in a loaded page into a CommentReplyViewObject. Without
            // this registration, the records emitted by getReplyObservable would have no view.
            baseListView.viewObjectCreator.registerItemFactory(
                MessageRecord::class.java,
                { data, context, actionDelegateFactory, viewObjectFactory ->
                    CommentReplyViewObject(
                        context,
                        data,
                        actionDelegateFactory,
                        viewObjectFactory
                    )
                }
            )
            // These three registrations route view-object action ids to openUserPage, openReply
            // and openVideo, and each handler receives the clicked MessageRecord.
            baseListView.viewObjectRegistry.registerAction(
                R.id.vo_action_comment_open_user,
                MessageRecord::class.java,
                ActionHandler { view, i, commentReplyData, viewObject ->
                    this.openUserPage(
                        view,
                        i,
                        commentReplyData,
                        viewObject
                    )
                })
            baseListView.viewObjectRegistry.registerAction(
                R.id.vo_action_comment_reply,
                MessageRecord::class.java,
                ActionHandler { view, i, commentReplyData, viewObject ->
                    this.openReply(
                        view,
                        i,
                        commentReplyData,
                        viewObject
                    )
                })
            baseListView.viewObjectRegistry.registerAction(
                R.id.vo_action_comment_open_video,
                MessageRecord::class.java,
                ActionHandler { view, i, commentReplyData, viewObject ->
                    this.openVideo(
                        view,
                        i,
                        commentReplyData,
                        viewObject
                    )
                })
            baseListView.setEventListener(object : LoadingRecyclerLayout.EventListener() {
                // Runs each time the empty view appears and fills in its two tip texts. The null
                // checks let an empty layout that lacks either text view pass without error.
                override fun onEmptyViewShown() {
                    if (!PatchProxy.proxy(
                            arrayOfNulls<Any>(0),
                            this,
                            changeQuickRedirect,
                            false,
                            2153,
                            arrayOfNulls<Class<*>>(0),
                            Void.TYPE
                        ).isSupported
                    ) {
                        super.onEmptyViewShown()
                        val emptyLayout = this@MessageCommentListFragment.baseListView.getEmptyLayout()
                        if (emptyLayout != null) {
                            val textView =
                                emptyLayout.findViewById<TextView>(
                                    R.id.tv_error_tips
                                )
                            if (textView != null) {
                                textView.text = this@MessageCommentListFragment.resources.getString(
                                    R.string.comment_no_reply_tip
                                )
                            }
                        }
                        val emptyLayout2 = this@MessageCommentListFragment.baseListView.getEmptyLayout()
                        if (emptyLayout2 != null) {
                            val textView2 =
                                emptyLayout2.findViewById<TextView>(
                                    R.id.tv_error_tips_second
                                )
                            if (textView2 != null) {
                                textView2.text =
                                    this@MessageCommentListFragment.resources.getString(
                                        R.string.comment_publish_tip
                                    )
                            }
                        }
                    }
                }
            })
            // The first load starts only after the factory, the actions and the listeners are
            // registered, so its items can render and their clicks resolve to handlers.
            baseListView.reload()
        }
    }

    /**
     * Taps flagged by ClickUtils.isFastClick are ignored. Otherwise the method opens the sender's
     * user page from the hosting activity, and requireActivity throws if the fragment is detached.
     */
    private fun openUserPage(
        context: Context,
        i: Int,
        commentReplyData: MessageRecord,
        viewObject: ViewObject<*>
    ) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(
                    context,
                    i,
                    commentReplyData,
                    viewObject
                ), this, changeQuickRedirect, false, 2134,
                arrayOf<Class<*>>(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    MessageRecord::class.java,
                    ViewObject::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            if (!ClickUtils.isFastClick()) {
                UserActivity.launch(requireActivity(), commentReplyData.sender, "消息评论")
            }
        }
    }

    private fun openVideo(
        context: Context,
        i: Int,
        commentReplyData: MessageRecord,
        viewObject: ViewObject<*>
    ) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(
                    context,
                    i,
                    commentReplyData,
                    viewObject
                ), this, changeQuickRedirect, false, 2135,
                arrayOf<Class<*>>(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    MessageRecord::class.java,
                    ViewObject::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            if (!ClickUtils.isFastClick()) {
                // a feed id of "-1" marks a deleted video
                if ("-1" == if (commentReplyData.video == null) null else commentReplyData.video!!.feedId) {
                    ToastHelper.show(R.string.video_deleted_tip)
                    return
                }
                // A null video skips the deleted check, because null never equals "-1". The
                // request then proceeds with null video and userInfo extras.
                val builder = DefaultUriRequest(context, "/video_list")
                builder.putExtra("myVideoType", "message")
                builder.putExtra("myVideoCurrent", commentReplyData.video as Parcelable?)
                builder.putExtra(
                    "userInfo",
                    (if (commentReplyData.video == null) null else commentReplyData.video!!.user) as Parcelable?
                )
                builder.putExtra("single_video", true)
                builder.putExtra("open_comment", true)
                // CommentAnnounce passes the reply id as top_comment_id. ReplyComment passes the
                // comment id as top_comment_id, plus the reply id and the message o2o path. Any
                // other type opens the video with none of these extras.
                when (commentReplyData.type) {
                    "CommentAnnounce" -> builder.putExtra(
                        "top_comment_id",
                        commentReplyData.comment?.replyId
                    )
                    "ReplyComment" -> {
                        builder.putExtra(
                            "top_comment_id",
                            commentReplyData.comment?.commentId
                        )
                        builder.putExtra("top_comment_reply_id", commentReplyData.comment?.replyId)
                        builder.putExtra(
                            "o2o_path",
                            this.resources.getString(R.string.path_message)
                        )
                    }
                }
                builder.start()
            }
        }
    }

    private fun openReply(
        context: Context,
        i: Int,
        commentReplyData: MessageRecord,
        viewObject: ViewObject<*>
    ) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(
                    context,
                    i,
                    commentReplyData,
                    viewObject
                ), this, changeQuickRedirect, false, 2136,
                arrayOf<Class<*>>(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    MessageRecord::class.java,
                    ViewObject::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            // The dialog needs the sender's nickname and the video's id. If either is missing, the
            // method returns before the click event below is reported; a null service skips only
            // the dialog and still reports the click.
            val holder = FeedExportHolder.getService()
            if (holder != null) {
                val info = commentReplyData.sender
                val nickname = info?.nickname
                if (info == null || nickname == null) {
                    return
                }
                val video = commentReplyData.video
                val videoId = video?.videoId
                if (video == null || videoId == null) {
                    return
                }
                // The dialog is given the reply id of the record's comment and the record itself,
                // together with the action's context.
                holder.showCommentInputDialog(
                    context,
                    nickname,
                    videoId,
                    commentReplyData.comment.replyId,
                    commentReplyData,
                    scopeProvider,
                    null
                )
            }
            O2OEventTracker.reportResourceEvent(
                R.string.category_message,
                R.string.action_click,
                R.string.event_message_reply_click,
                null
            )
        }
    }

    /**
     * Builds the request for one page, where z true marks a first page. Example: a reload sets
     * endMark to "" and calls getReply(""); a response with next mark "m1" and hasMore true stores
     * "m1" and emits Pair(1, list), and the next page then calls getReply("m1"). A response with
     * hasMore false emits Pair(2, list).
     */
    private fun getReplyObservable(z: Boolean): Observable<Pair<Int, MutableList<Any?>>> {
        // The boolean reaches the proxy as a byte, 1 for true and 0 for false.
        val proxy = PatchProxy.proxy(arrayOf<Any>((if (z) 1 else 0).toByte()), this, changeQuickRedirect, false, 2137, arrayOf<Class<*>>(
                Boolean::class.javaPrimitiveType!!),
                Observable::class.java
            )
        if (proxy.isSupported) {
            return proxy.result as Observable<Pair<Int, MutableList<Any?>>>
        }
        // The first page (a load or reload) starts from the top again.
        if (z) endMark = ""
        return UserFeedService.getInstance().getReply(endMark).subscribeOn(Schedulers.io())
            .doOnNext(Consumer(fun(modelBase: ModelBase<CommentLikedPage<MessageRecord>>) {
                if (!PatchProxy.proxy(
                        arrayOf<Any?>(
                            modelBase
                        ), this, changeQuickRedirect, false, 2142,
                        arrayOf<Class<*>>(ModelBase::class.java), Void.TYPE
                    ).isSupported
                ) {
                    // A non-200 status throws inside doOnNext, which ends the stream with an
                    // ApiException before the cursor or hasMore is updated, so retrying repeats
                    // the same cursor.
                    if (modelBase.status != 200) {
                        throw ApiException(
                            ApiException.ErrorType.STATUS,
                            "request status error status=" + modelBase.status,
                            modelBase.url,
                            modelBase.msg
                        )
                    }
                    // the first page clears the unread reply counter
                    if (this.endMark.isNullOrEmpty()) {
                        // If a response carries no next mark, endMark stays empty, and the
                        // following page posts this reset again.
                        LiveEventBus.get("user_message", kotlin.Pair::class.java)
                            .post(kotlin.Pair("reply_num", 0))
                    }
                    // A null or empty next mark leaves the previous cursor in place instead of
                    // clearing it.
                    if (!modelBase.data.getNextEndMark().isNullOrEmpty()) {
                        this.endMark = modelBase.data.getNextEndMark()!!
                    }
                    this.hasMore = modelBase.data.isHasMore
                }
            })).map(Function(fun(modelBase: ModelBase<CommentLikedPage<MessageRecord>>): Pair<Int, MutableList<Any?>> {
                val proxy = PatchProxy.proxy(arrayOf<Any>(modelBase), this, changeQuickRedirect, false, 2143, arrayOf<Class<*>>(ModelBase::class.java), Pair::class.java)
                if (proxy.isSupported) {
                    return proxy.result as Pair<Int, MutableList<Any?>>
                }
                // Runs after doOnNext for the same response, so hasMore already reflects this page
                // when the state value is chosen.
                return Pair(if (!this.hasMore) 2 else 1, modelBase.data.list as MutableList<Any?>)
            }))
    }

    override fun onSupportVisible() {
        // Each time the fragment becomes visible, an exposure event for message replies is
        // reported after the base handling.
        if (!PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                2139,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            super.onSupportVisible()
            O2OEventTracker.reportResourceEvent(
                R.string.category_message,
                R.string.action_expose,
                R.string.event_message_reply_expose,
                null
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Shared by all instances and by the anonymous listeners and functions, since every
         * proxied call in this class passes it to PatchProxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val TITLE = "评论"
    }
}
