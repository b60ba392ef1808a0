/*
 * Shows a user's paged list of videos or followed episodes, choosing the layout, item factories,
 * request target and empty tip from the page_channel argument. onCreateView reads the channel,
 * builds the recycler layout and registers item factories and click actions. The host then
 * supplies a user through resetPage, update or updateEpisode, or getDetailListInfo fetches the
 * first page. Later pages come from loadMore, which runs on scroll, on a footer tap, or when the
 * first layout is shorter than the screen. The shared after cursor, the isRequest flag and the
 * videoList and episodeList caches tie these paths together: an after of "-1" ends paging, and
 * isRequest allows one request at a time.
 */
package com.norvinor.video.user.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.export.EpisodeWatchCache
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.R
import com.norvinor.video.user.model.MyVideo
import com.norvinor.video.user.model.SimpleEpisode
import com.norvinor.video.user.api.UserApi
import com.norvinor.video.user.vo.EpisodeInProductViewObject
import com.norvinor.video.user.vo.EpisodeViewObject
import com.norvinor.video.user.vo.FeedItemViewObject
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonbase.exception.LoadException
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView
import com.galbelix.feedlist.common_recycler_layout.OnLayoutCompleteListener
import com.galbelix.feedlist.common_recycler_layout.OnLoadMoreListener
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.aop.AopAutoTrackHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.ArrayList

class UserFeedListFragment : BaseFragment2() {
    private lateinit var commonRecyclerLayout: CommonRecyclerLayout

    /**
     * Both are built in register. The converters need them, so register must run before any data
     * arrives.
     */
    private lateinit var viewObjectProvider: ViewObjectCreator
    private lateinit var actionDelegateProvider: ViewObjectRegistry

    /**
     * Cached models behind the rows, in display order. addVideoList and addEpisodeList dedupe
     * against them, enterFlow passes videoList on, and handleErrorPage checks both to choose
     * between a full error page and a footer error.
     */
    private var videoList: MutableList<Video> = mutableListOf()
    private var episodeList: MutableList<SimpleEpisode> = mutableListOf()
    private var channel: String? = null
    private var userId: String? = null
    /**
     * Paging cursor for the next request. An empty value asks for the first page. checkAfter turns
     * an empty cursor into "-1", and loadMore returns at once while it is "-1".
     */
    private var after: String = ""
    /**
     * Set before each request and cleared in doOnTerminate. getDetailListInfo and loadMore both
     * return early while it is true, so only one of them runs a request at a time.
     */
    private var isRequest: Boolean = false
    /**
     * Guards the one-time short-list check in the layout listener. resetPage clears it so the
     * check runs again for the next user.
     */
    private var isLayoutComplete = false
    private lateinit var handler: FragmentHandler

    /**
     * Footer taps go to loadMore, which ignores them while a request runs or after paging has
     * ended.
     */
    private val footerClickListener = object : LoadMoreFooterView.FooterListener {
        override fun onFooterClick(): Boolean {
            loadMore()
            return true
        }

        fun onRetryClick(): Boolean {
            loadMore()
            return true
        }
    }

    /**
     * The title follows the same three-way split as the request target in getDetailListInfo and
     * loadMore: the episode channel is checked first, then the my channel, and anything else
     * counts as favorites.
     */
    private fun getFragmentName(): String {
        return when {
            isEpisodeChannel() -> "user_episode"
            isMyChannel() -> "user_mine"
            else -> "user_favorite"
        }
    }

    /**
     * Exact string match against page_channel. A null or any other channel value falls through to
     * the favorites branch everywhere.
     */
    private fun isMyChannel(): Boolean {
        return "作品" == channel
    }

    private fun isEpisodeChannel(): Boolean {
        return "追剧" == channel
    }

    /**
     * parseArguments must come first, because initRecyclerLayout and register both branch on
     * channel.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parseArguments()
        commonRecyclerLayout = CommonRecyclerLayout(inflater.context)
        initRecyclerLayout()

        handler = FragmentHandler(this)

        register()
        return commonRecyclerLayout
    }

    /**
     * Drops pending handler messages so that none reaches commonRecyclerLayout after the view is
     * gone.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun getFragmentTitle(): String {
        return getFragmentName()
    }

    /**
     * Missing arguments leave channel null, which selects the favorites setup.
     */
    private fun parseArguments() {
        arguments?.let { args ->
            channel = args.getString("page_channel")
        }
    }

    /**
     * Configures the list for the channel and wires its callbacks. It only sets things up; no
     * request starts here.
     */
    private fun initRecyclerLayout() {
        val recyclerView = commonRecyclerLayout.commonRecyclerView
        recyclerView.setOnLayoutCompleteListener(object : OnLayoutCompleteListener {
            override fun onLayoutComplete(state: RecyclerView.State?) {
                // Runs once per user, on the first layout pass that has items.
                if (!isLayoutComplete && recyclerView.adapter.items.isNotEmpty()) {
                    isLayoutComplete = true
                    val position = commonRecyclerLayout.commonRecyclerView.lastVisibleItemPosition
                    // If the last item is already visible on the first layout with items, the list
                    // is shorter than the screen. Scrolling can never reach the end, so the next
                    // page is loaded directly.
                    if (position == commonRecyclerLayout.commonRecyclerView.adapter.itemCount - 1 && !isRequest) {
                        loadMore()
                    }
                }
            }
        })
        // The episode channel uses layout type 1 with a transparent divider between rows. The
        // other channels use layout type 0 with three columns.
        if (isEpisodeChannel()) {
            recyclerView.setLayoutType(1)
            val dividerItemDecoration = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
            dividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.divider_list_transparent_11dp
                )!!
            )
            recyclerView.addItemDecoration(dividerItemDecoration)
        } else {
            recyclerView.setColumnNum(3)
            recyclerView.setLayoutType(0)
        }
        // Tapping the error view retries the first page and sets loading state 0.
        commonRecyclerLayout.setErrorViewClickListener(View.OnClickListener {
            refreshPage()
            commonRecyclerLayout.setLoadingState(0)
        })
        commonRecyclerLayout.commonRecyclerView.setFooterListener(footerClickListener)
        // Scroll-triggered paging. The counts passed in are ignored; loadMore decides from after
        // and isRequest.
        commonRecyclerLayout.commonRecyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore(itemCount: Int, maxVisibleItem: Int) {
                this@UserFeedListFragment.loadMore()
            }
        })
        commonRecyclerLayout.commonRecyclerView.setPreload(true)
        commonRecyclerLayout.commonRecyclerView.enableLoadMore()
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        commonRecyclerLayout.commonRecyclerView.enableLoadMore()
        commonRecyclerLayout.setLoadingState(0)
        // The empty view is stretched to full height so the empty tip fills the page.
        commonRecyclerLayout.setEmptyView(R.layout.user_feed_list_empty_layout)
        commonRecyclerLayout.emptyViewStub.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Pairs each model class with a view object factory, and each click action id with a handler.
     * The episode channel handles episodes only, the my channel handles episodes and videos in one
     * list, and the rest handle videos only. The cast in each action matches the view object class
     * that its factory builds in the same branch.
     */
    private fun register() {
        actionDelegateProvider = ViewObjectRegistry()
        viewObjectProvider = ViewObjectCreator()
        if (isEpisodeChannel()) {
            viewObjectProvider.registerItemFactory(SimpleEpisode::class.java) { data, context, actionDelegateFactory, viewObjectCreator ->
                EpisodeViewObject(context, data, actionDelegateFactory, viewObjectCreator)
            }
            actionDelegateProvider.registerAction(
                R.id.vo_action_user_feed_enter_episode_flow,
                SimpleEpisode::class.java
            ) { context, position, data, viewObject ->
                enterEpisodeList(context, position, data, viewObject as EpisodeViewObject)
            }
        } else if (isMyChannel()) {
            // Episodes and videos are registered with the distinct values 1 and 2, so the mixed
            // list built in update can hold both.
            viewObjectProvider.registerItemFactory(SimpleEpisode::class.java, { 1 }, 1,
                { data, context, actionDelegateFactory, viewObjectCreator ->
                    EpisodeInProductViewObject(context, data, actionDelegateFactory, viewObjectCreator)
                })
            viewObjectProvider.registerItemFactory(Video::class.java, { 2 }, 2,
                { data, context, actionDelegateFactory, viewObjectCreator ->
                    FeedItemViewObject(context, data, actionDelegateFactory, viewObjectCreator)
                })
            actionDelegateProvider.registerAction(
                R.id.vo_action_user_feed_enter_episode_flow,
                SimpleEpisode::class.java
            ) { context, position, data, viewObject ->
                enterEpisodeList(context, position, data, viewObject as EpisodeInProductViewObject)
            }
            actionDelegateProvider.registerAction(
                R.id.vo_action_user_feed_enter_flow,
                Video::class.java
            ) { context, position, data, viewObject ->
                enterFlow(context, position, data, viewObject as FeedItemViewObject)
            }
        } else {
            viewObjectProvider.registerItemFactory(Video::class.java) { data, context, actionDelegateFactory, viewObjectCreator ->
                FeedItemViewObject(context, data, actionDelegateFactory, viewObjectCreator)
            }
            actionDelegateProvider.registerAction(
                R.id.vo_action_user_feed_enter_flow,
                Video::class.java
            ) { context, position, data, viewObject ->
                enterFlow(context, position, data, viewObject as FeedItemViewObject)
            }
        }
    }

    /**
     * Loads the first page with an empty cursor and replaces the whole list. Does nothing while a
     * request runs, or before resetPage, update or updateEpisode has set a user.
     */
    fun getDetailListInfo() {
        if (isRequest) {
            return
        }
        if (userId == null) return
        isRequest = true
        // For example, the episode channel requests target "tube" and reads episodeList and
        // episodeAfter from the response. The other channels read videos and after.
        val target = when {
            isEpisodeChannel() -> "tube"
            isMyChannel() -> "my"
            else -> "favorite"
        }
        val firstAfter = ""
        UserApi.create().getVideo(target, userId, firstAfter)
            .subscribeOn(Schedulers.io())
            .map { it.data }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { isRequest = false }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ myVideo ->
                commonRecyclerLayout.setLoadingState(1)
                // An empty list of what this channel shows (episodes or videos) counts as empty.
                // The thrown EMPTY error reaches the error callback, which shows the channel's
                // empty tip.
                if (if (isEpisodeChannel()) myVideo.episodeList.isNullOrEmpty() else myVideo.videos.isNullOrEmpty()) {
                    isRequest = false
                    throw LoadException(LoadException.ErrorCode.EMPTY, "empty plain data")
                }
                after = if (isEpisodeChannel()) myVideo.episodeAfter else myVideo.after
                // Clears the rows before adding the new page, so a retry does not duplicate rows.
                commonRecyclerLayout.commonRecyclerView.adapter.setData(emptyList(), true)
                // The caches are replaced rather than merged, so they match the rows shown.
                val list = if (isEpisodeChannel()) {
                    episodeList.clear()
                    episodeList.addAll(myVideo.episodeList)
                    convertEpisodeToVo(myVideo.episodeList)
                } else {
                    videoList.clear()
                    videoList.addAll(myVideo.videos)
                    convertToVo(myVideo.videos!!)
                }
                commonRecyclerLayout.commonRecyclerView.adapter.addData(list)
                // With a usable cursor, load-more is turned on again. Otherwise checkAfter has set
                // after to "-1" and the footer to full.
                if (checkAfter()) {
                    commonRecyclerLayout.commonRecyclerView.enableLoadMore()
                }
            }) {
                // Empty data goes to handleErrorPage(3), which shows the channel's empty tip. Any
                // other failure goes to handleErrorPage(2). Both are reported to the tracking
                // helper.
                when {
                    it is LoadException && it.errorCode == LoadException.ErrorCode.EMPTY -> {
                        handleErrorPage(3)
                        AopAutoTrackHelper.trackException(it)
                    }
                    else -> {
                        handleErrorPage(2)
                        AopAutoTrackHelper.trackException(it)
                    }
                }
            }
    }

    /**
     * Returns early when the fragment is detached. For code 3 it clears the rows and shows the
     * channel's empty text. For other codes it shows the full error state only when both caches
     * are empty. Otherwise the loaded rows stay and only the footer shows the error, which a tap
     * retries through loadMore.
     */
    private fun handleErrorPage(errorCode: Int) {
        if (activity == null) {
            return
        }
        if (errorCode == 3) {// 数据为空的情况
            commonRecyclerLayout.commonRecyclerView.adapter.setData(emptyList(), true)
            commonRecyclerLayout.setLoadingState(3)
            (commonRecyclerLayout.findViewById<View>(R.id.tv_error_tips) as TextView)
                .setText(
                    when {
                        isEpisodeChannel() -> R.string.empty_tip_follow_episode
                        isMyChannel() -> R.string.empty_tip_user
                        else -> R.string.empty_tip_favorite
                    }
                )
            return
        } else {
            if (videoList.isEmpty() && episodeList.isEmpty()) {
                commonRecyclerLayout.setLoadingState(2)
            } else {
                commonRecyclerLayout.setLoadingState(1)
                commonRecyclerLayout.commonRecyclerView.footerView.setStatus(LoadMoreFooterView.Status.error)
            }
        }
    }

    /**
     * Requests the page after the current cursor and appends it. Returns when paging has ended
     * (after is "-1") or a request is running. The loading footer is shown before the call.
     */
    private fun loadMore() {
        if (after == "-1" || isRequest) {
            return
        }
        isRequest = true
        commonRecyclerLayout.commonRecyclerView.footerView.setStatus(LoadMoreFooterView.Status.loading)
        val target = when {
            isEpisodeChannel() -> "tube"
            isMyChannel() -> "my"
            else -> "favorite"
        }
        UserApi.create().getVideo(target, userId, after)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { checkLoadMoreError(it) }
            .doOnTerminate { isRequest = false }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The cursor moves forward before the rows are added, so the next loadMore
                // continues from this page.
                if (isEpisodeChannel()) {
                    after = it.data.episodeAfter
                    addEpisodeList(it.data.episodeList, false)
                    val episodes = convertEpisodeToVo(it.data.episodeList)
                    commonRecyclerLayout.commonRecyclerView.adapter.addData(episodes)
                } else {
                    after = it.data.after
                    val loadForMores = it.data.videos.filter { video -> video.isPlayable() }
                    // addVideoList skips videos that are already cached, but the rows are built
                    // from the full page.
                    addVideoList(it.data.videos, false)
                    val videos = convertToVo(it.data.videos!!)
                    commonRecyclerLayout.commonRecyclerView.adapter.addData(videos)
                }
                commonRecyclerLayout.commonRecyclerView.notifyLoadMoreComplete()
                checkAfter()
            }) {
                // FULL and EMPTY end paging with the full footer. Other errors show the error
                // footer, which a tap retries.
                if (it is LoadException && (it.errorCode == LoadException.ErrorCode.FULL || it.errorCode == LoadException.ErrorCode.EMPTY)) {
                    commonRecyclerLayout.commonRecyclerView.footerView.setStatus(LoadMoreFooterView.Status.full)
                    AopAutoTrackHelper.trackException(it)
                } else {
                    commonRecyclerLayout.commonRecyclerView.footerView.setStatus(LoadMoreFooterView.Status.error)
                    AopAutoTrackHelper.trackException(it)
                }
            }
    }

    /**
     * Only a status of exactly 200 passes. The STATUS exception is marked reportable. A null data
     * passes through unchecked.
     */
    private fun checkLoadMoreError(it: ModelBase<MyVideo>) {
        if (it.status != 200) {
            val e = LoadException(
                LoadException.ErrorCode.STATUS,
                "request status error. returnCode=${it.returnCode}, status=${it.status}"
            )
            e.setReportable(true)
            throw e
        } else if (it.data != null && (if (isEpisodeChannel()) it.data.episodeList else it.data.videos).isEmpty()) {
            // An empty page of this channel's list ends paging, so later loadMore calls return
            // at once.
            after = "-1"
            throw LoadException(LoadException.ErrorCode.EMPTY, "request data empty.")
        }
    }

    /**
     * Appends, or on refresh prepends, the videos not already cached, compared with equals.
     * Returns true only when something was added. Example: with cache [A,B] and videos [B,C] on
     * refresh, C is prepended, giving [C,A,B] and true. Videos [A] give false, and null gives
     * false.
     */
    private fun addVideoList(videos: List<Video>?, isRefresh: Boolean): Boolean {
        val plain = videos
            ?.filterNot { e -> videoList.any { e == it } }
        return plain
            ?.let { if (isRefresh) videoList.addAll(0, it) else videoList.addAll(it) } == true
    }

    /**
     * On refresh, a non-empty list shorter than the cache prunes the cache to the entries that
     * list contains and returns at once; entries new in that list are not added on this path.
     * Example: cache [A,B,C] with episodes [A,C] gives [A,C]. A refresh with null or empty clears
     * a non-empty cache. In every other case new entries are deduped and then prepended on refresh
     * or appended.
     */
    private fun addEpisodeList(episodes: List<SimpleEpisode>?, isRefresh: Boolean): Boolean {
        if (isRefresh && episodes.isNullOrEmpty().not() && episodes!!.size < episodeList.size) {
            return episodeList.removeAll { t ->
                !episodes.contains(t)
            }
        } else if (isRefresh && episodes.isNullOrEmpty() && episodeList.isNotEmpty()) {
            episodeList.clear()
            return true
        }
        val plain = episodes?.filterNot { t -> episodeList.any { t == it } }
        return plain?.let { if (isRefresh) episodeList.addAll(0, it) else episodeList.addAll(it) }
            ?: false
    }

    /**
     * Builds rows through the registered factories and drops any model whose create result is
     * null. The cast assumes the Video factory builds FeedItemViewObject, as both branches of
     * register that register Video do.
     */
    private fun convertToVo(videos: List<Video>): List<FeedItemViewObject> {
        val viewObjects = mutableListOf<FeedItemViewObject>()
        for (video in videos) {
            val viewObject = viewObjectProvider.create(video, activity, actionDelegateProvider)
            if (viewObject != null) {
                viewObjects.add(viewObject as FeedItemViewObject)
            }
        }
        return viewObjects
    }

    /**
     * Used for the episode channel, whose factory builds EpisodeViewObject.
     */
    private fun convertEpisodeToVo(sourceList: List<SimpleEpisode>): List<EpisodeViewObject> {
        val viewObjects = mutableListOf<EpisodeViewObject>()
        for (product in sourceList) {
            val viewObject =
                viewObjectProvider.create(product, activity, actionDelegateProvider)
            if (viewObject != null) {
                viewObjects.add(viewObject as EpisodeViewObject)
            }
        }
        return viewObjects
    }

    /**
     * Used by update for the my channel, where episodes are built as EpisodeInProductViewObject.
     */
    private fun convertEpisodeToVoInProduct(sourceList: List<SimpleEpisode>): List<EpisodeInProductViewObject> {
        val viewObjects = mutableListOf<EpisodeInProductViewObject>()
        for (product in sourceList) {
            val viewObject =
                viewObjectProvider.create(product, activity, actionDelegateProvider)
            if (viewObject != null) {
                viewObjects.add(viewObject as EpisodeInProductViewObject)
            }
        }
        return viewObjects
    }

    /**
     * 点击视频流，启动当前视频
     */
    private fun enterFlow(context: Context, position: Int, feeds: Video, viewObject: FeedItemViewObject) {
        // The extras carry a copy of the cached video list, the cursor, and the tapped video's
        // index, found with equals (-1 if the video is not cached).
        val request = DefaultUriRequest(context, "/video_list")
        val videoType: String = if (isMyChannel()) "my" else "favorite"
        request.putExtra("myVideoList", ArrayList(videoList))
        request.putExtra("myVideoType", videoType)
        request.putExtra("myVideoAfter", after)
        request.putExtra("myVideoCurrent", videoList.indexOf(feeds))
        request.putExtra("myVideoUser", userId)
        request.putExtra("userMine", isMyChannel())
        request.start()
    }

    private fun enterEpisodeList(context: Context, position: Int, feeds: SimpleEpisode, viewObject: EpisodeViewObject) {
        jumpToVideoList(context, feeds)
    }

    private fun enterEpisodeList(context: Context, position: Int, feeds: SimpleEpisode, viewObject: EpisodeInProductViewObject) {
        jumpToVideoList(context, feeds)
    }

    /**
     * Resumes from the episode's watch record when one exists. Without a record, order defaults to
     * 1, videoId to "", and the user comes from the episode's own userInfo, else "". Example: with
     * no record and userInfo.userId "u1", the extras are order 1, videoId "" and myVideoUser "u1".
     */
    private fun jumpToVideoList(context: Context, feeds: SimpleEpisode) {
        val request = DefaultUriRequest(context, "/video_list")
        val record = EpisodeWatchCache.getRecord(feeds.episodeId ?: "")
        val episodeId = feeds.episodeId ?: ""
        val order = record?.videoOrder ?: 1
        val videoId = record?.videoId ?: ""
        val videoUserId = record?.userId ?: feeds.userInfo?.userId ?: ""
        request.putExtra("episodeId", episodeId)
        request.putExtra("order", order)
        request.putExtra("videoId", videoId)
        request.putExtra("myVideoUser", videoUserId)
        request.putExtra("userMine", isMyChannel())
        request.start()
    }

    /**
     * Retrying from the error view reloads the first page.
     */
    private fun refreshPage() {
        getDetailListInfo()
    }

    /**
     * Clears the caches and rows for a new user. With isError, the caches are already empty, so
     * handleErrorPage(2) shows the full error state; otherwise the loading state and the loading
     * footer are shown. isLayoutComplete is reset so the short-list check runs again. The after
     * cursor is left unchanged.
     */
    fun resetPage(userId: String?, isError: Boolean) {
        videoList.clear()
        episodeList.clear()
        if (isError) {
            handleErrorPage(2)
        } else {
            commonRecyclerLayout.setLoadingState(0)
            commonRecyclerLayout.commonRecyclerView.footerView.setStatus(LoadMoreFooterView.Status.loading)
        }
        this.userId = userId
        commonRecyclerLayout.commonRecyclerView.adapter.setData(emptyList(), true)
        commonRecyclerLayout.commonRecyclerView.scrollToPosition(0)
        commonRecyclerLayout.commonRecyclerView.adapter.notifyDataSetChanged()
        isLayoutComplete = false
    }

    /**
     * Refreshes the my channel from data the host already holds. Items are merged into the caches
     * through addVideoList and addEpisodeList with refresh on, and the rows are rebuilt only when
     * a cache changed. A null userId is ignored, and two empty caches show the empty tip.
     */
    fun update(userId: String?, videos: List<Video>?, episodes: List<SimpleEpisode>?, next_video_after: String?) {
        if (userId == null) {
            return
        }
        this.userId = userId
        after = next_video_after ?: ""
        val isVideosChanged = addVideoList(videos, true)
        val isEpisodesChanged = addEpisodeList(episodes, true)
        if (videoList.isEmpty() && episodeList.isEmpty()) {
            handleErrorPage(3)
        } else if (isVideosChanged || isEpisodesChanged) {
            // Rows come from the full caches, episodes first and then videos, not only from the
            // new items, so the order matches the caches.
            val viewObjects = convertEpisodeToVoInProduct(episodeList) + convertToVo(videoList)
            commonRecyclerLayout.commonRecyclerView.scrollToPosition(0)
            commonRecyclerLayout.commonRecyclerView.adapter.setData(viewObjects, true)
            commonRecyclerLayout.commonRecyclerView.enableLoadMore()
            commonRecyclerLayout.setLoadingState(1)
        }
        // The cursor was set above whatever changed: an empty one ends paging here too, or a
        // load-more would ask for the first page again.
        checkAfter()
    }

    /**
     * Episode-channel counterpart of update. It uses the episode cursor and only the episode
     * cache.
     */
    fun updateEpisode(userId: String?, episodes: List<SimpleEpisode>?, next_episode_after: String?) {
        if (userId == null) {
            return
        }
        this.userId = userId
        after = next_episode_after ?: ""
        val isEpisodesChanged = addEpisodeList(episodes, true)
        if (episodeList.isEmpty()) {
            handleErrorPage(3)
        } else if (isEpisodesChanged) {
            commonRecyclerLayout.commonRecyclerView.scrollToPosition(0)
            commonRecyclerLayout.commonRecyclerView.adapter.setData(convertEpisodeToVo(episodeList), true)
            commonRecyclerLayout.commonRecyclerView.enableLoadMore()
            commonRecyclerLayout.setLoadingState(1)
        }
        checkAfter()
    }

    /**
     * Holds the fragment weakly so a queued message does not keep it alive. Messages that arrive
     * after the fragment is collected are dropped.
     */
    class FragmentHandler(fragment: UserFeedListFragment) : Handler() {

        private val fragmentRef: WeakReference<UserFeedListFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = this.fragmentRef.get() ?: return
            // Message codes 372 to 375 map to loading states 0 to 3. Other codes are ignored.
            when (msg.what) {
                372 -> fragment.commonRecyclerLayout.setLoadingState(0)
                373 -> fragment.commonRecyclerLayout.setLoadingState(1)
                374 -> fragment.commonRecyclerLayout.setLoadingState(2)
                375 -> fragment.commonRecyclerLayout.setLoadingState(3)
            }
        }
    }

    override fun getTagName(): String {
        return javaClass.simpleName
    }

    /**
     * Normalizes the cursor. An empty value or "-1" becomes "-1", sets the full footer and returns
     * false; any other value returns true. Example: after "" ends paging, so loadMore then returns
     * at once.
     */
    private fun checkAfter(): Boolean {
        return if (after == "-1" || TextUtils.isEmpty(after)) {
            after = "-1"
            commonRecyclerLayout.commonRecyclerView.footerView.setStatus(LoadMoreFooterView.Status.full)
            false
        } else {
            true
        }
    }
}
