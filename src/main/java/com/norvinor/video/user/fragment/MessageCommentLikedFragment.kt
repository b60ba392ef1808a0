/*
 * Shows the user's "liked" messages as a paged list that fetches each page from the user feed
 * service. The list's data getter calls getLikedObservable. That method resets or reuses the
 * endMark cursor, rejects responses whose status is not 200, and posts a like-count reset on the
 * message bus for a first page. It also records whether more pages follow. Each record is rendered
 * by CommentLikedViewObject, whose user and video actions are routed to openUserPage and
 * openVideo. onCreateView must run before onLazyInit, because reload uses the lateinit list view.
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
import com.norvinor.video.user.R
import com.norvinor.video.user.activity.UserActivity
import com.norvinor.video.user.api.UserFeedService
import com.norvinor.video.user.model.MessageLikedRecord
import com.norvinor.video.user.vo.CommentLikedViewObject
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonbase.exception.ApiException
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.feedlist.common_recycler_layout.LoadingRecyclerLayout
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.utils.coreutils.ClickUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 点赞
 */
class MessageCommentLikedFragment : BaseFragment2() {

    companion object {
        const val TITLE = "赞"
    }

    /**
     * Written in doOnNext on the io thread and read right after in map to pick the page status.
     */
    private var hasMore: Boolean = false
    /**
     * Paging cursor sent with each request; empty means start from the top. It is replaced only
     * when the server returns a non-empty next mark, so an empty or null next mark leaves the old
     * cursor in place.
     */
    private var endMark = ""

    private lateinit var baseListView: LoadingRecyclerLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root of this layout must be a LoadingRecyclerLayout, or the cast throws.
        baseListView = LayoutInflater.from(activity).inflate(
            R.layout.fragment_message_comment_liked,
            container,
            false
        ) as LoadingRecyclerLayout
        initListView()
        return baseListView
    }

    override fun onLazyInit() {
        super.onLazyInit()
        // The first page is requested only here, so no network load happens until lazy init runs.
        baseListView.reload()
    }

    private fun initListView() {
        baseListView.overScrollMode = View.OVER_SCROLL_NEVER
        baseListView.setDataGetter(object : LoadingRecyclerLayout.DataGetter {
            override fun loadPage(requestType: Int): Observable<Pair<Int, List<Any?>>> {
                // Pages after the first continue from the stored cursor; page 1 loads from the
                // start.
                val loadmore = requestType > 1
                return getLikedObservable(loadmore)
            }
        })

        baseListView.commonRecyclerView.setPreload(true)
        baseListView.setLoadingState(0)
        baseListView.setEmptyView(R.layout.comment_empty_view)

        baseListView.setErrorViewClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // reload asks for the first page again, so the cursor is cleared before the retry.
                baseListView.reload()
            }

        })

        // Maps each MessageLikedRecord in a loaded page to its view object.
        baseListView.viewObjectCreator.registerItemFactory(
            MessageLikedRecord::class.java
        ) { data, context, actionDelegateFactory, viewObjectFactory ->
            CommentLikedViewObject(context, data, actionDelegateFactory, viewObjectFactory)
        }
        // Action ids raised by the view object are dispatched to these method references, which
        // take the context, position, record and view object.
        baseListView.viewObjectRegistry.registerAction(
            R.id.vo_action_comment_open_user,
            MessageLikedRecord::class.java,
            ::openUserPage
        )
        baseListView.viewObjectRegistry.registerAction(
            R.id.vo_action_comment_open_video,
            MessageLikedRecord::class.java,
            ::openVideo
        )

        baseListView.eventListener = object : LoadingRecyclerLayout.EventListener() {

            // The empty view's two texts are set each time it is shown; the safe calls skip this
            // when the layout or a text view is absent.
            override fun onEmptyViewShown() {
                super.onEmptyViewShown()

                val emptyView = baseListView.emptyLayout

                val tvErrorView = emptyView?.findViewById<TextView>(R.id.tv_error_tips)
                tvErrorView?.text = resources.getString(R.string.comment_no_like_tip)

                val publishTipView =
                    emptyView?.findViewById<TextView>(R.id.tv_error_tips_second)
                publishTipView?.text = resources.getString(R.string.comment_publish_tip)
            }
        }
    }

    private fun getLikedObservable(loadmore: Boolean): Observable<Pair<Int, List<Any?>>> {
        // A first page (a load or reload) starts from the top again.
        if (!loadmore) endMark = ""
        return UserFeedService.getInstance().getFavList(endMark)
            .subscribeOn(Schedulers.io())
            .doOnNext {
                // Throwing inside doOnNext turns this emission into an error for the subscriber,
                // so map never runs for that page.
                if (it.status != 200) {
                    throw ApiException(
                        ApiException.ErrorType.STATUS,
                        "request status error status=" + it.status,
                        it.url,
                        it.msg
                    )
                }
                // Checked before the cursor is updated, so it holds for a first page and posts
                // ("like_num", 0) on the "user_message" channel.
                if (endMark.isNullOrEmpty()) {
                    LiveEventBus.get("user_message", kotlin.Pair::class.java)
                        .post(kotlin.Pair("like_num", 0))
                }
                // Example: a first page with nextEndMark "abc" stores "abc", and the next
                // load-more request sends "abc".
                if (!it.data.getNextEndMark().isNullOrEmpty()) {
                    endMark = it.data.getNextEndMark()!!
                }
                hasMore = it.data.isHasMore
            }
            .map {
                // 2 when no more pages follow, else 1
                val requestStatus = if (!hasMore) 2
                else 1
                // With hasMore false the result is (2, list); otherwise it is (1, list).
                Pair(requestStatus, it.data.list as MutableList<Any?>)
            }
    }

    private fun openUserPage(
        context: Context, position: Int, data: MessageLikedRecord,
        viewObject: BaseViewObject<*>
    ) {
        // Repeated quick taps are dropped, so only one profile screen opens.
        if (ClickUtils.isFastClick()) {
            return
        }
        UserActivity.launch(requireActivity(),data.userId,"消息评论")
    }

    private fun openVideo(
        context: Context, position: Int, data: MessageLikedRecord,
        viewObject: BaseViewObject<*>
    ) {
        if (ClickUtils.isFastClick()) {
            return
        }
        // A feedId of "-1" shows the deleted-video toast and skips navigation.
        if ("-1" == data.video?.feedId) {
            ToastUtils.show(R.string.video_deleted_tip)
            return
        }
        // Opens the video list route in single-video mode with the tapped video and its owner as
        // extras.
        val routerBuilder = DefaultUriRequest(context, "/video_list")
        routerBuilder.putExtra("myVideoType", "message")
        routerBuilder.putExtra("myVideoCurrent", data.video as Parcelable?)
        routerBuilder.putExtra("userInfo", data.video?.userInfo as Parcelable?)
        routerBuilder.putExtra("single_video", true)
        routerBuilder.start()
    }

    override fun getTagName(): String {
        return javaClass.simpleName
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // An exposure event is reported each time the fragment becomes visible.
        O2OEventTracker.reportResourceEvent(
            R.string.category_message,
            R.string.action_expose,
            R.string.event_message_liked_expose,
            null
        )
    }

    override fun getFragmentTitle(): String {
        return "message_like"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
