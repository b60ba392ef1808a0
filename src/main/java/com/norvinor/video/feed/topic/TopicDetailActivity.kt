/*
 * Shows one topic's header (cover, name, follow and video counts, description, follow button)
 * above a three-column grid of its videos, loaded page by page through a cursor. The topic comes
 * in as the "topic" intent extra. initViews first checks TopicStore: a cached topic is bound at
 * once and its cached feed is read off the main thread, and otherwise the first page is fetched
 * from TopicApiService. Each fetched page is saved to TopicStore and turned into view objects by
 * viewObjectFactory. Taps on those objects reach openVideoList through actionFactory. The fields
 * topic, cursor and videos are shared by loading, following and opening the video list, and
 * initLayout and initViews read topic, so initData must set it first.
 */
package com.norvinor.video.feed.topic

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.FeedItem
import com.norvinor.video.feed.export.model.Topic
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.topic.api.TopicApiService
import com.norvinor.video.feed.topic.vo.TopicVideoViewObject
import com.norvinor.video.user.export.service.UserCacheProvider
import com.norvinor.video.user.export.service.UserService
import com.galbelix.commonbase.base.BaseActivity2
import com.galbelix.commonbase.exception.ApiException
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.util.TextFormatter
import com.galbelix.commonres.widget.FocusButton
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView
import com.galbelix.feedlist.common_recycler_layout.OnLoadMoreListener
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.qmuiteam.qmui.widget.QMUITopBar
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.utils.coreutils.ClickUtils
import com.xiaomi.bn.utils.coreutils.DimensionUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class TopicDetailActivity : BaseActivity2() {

    companion object {
        /**
         * Stores the topic under the "topic" key, the same key initData reads and openVideoList
         * forwards to the video list.
         */
        fun start(context: Context, topic: Topic) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra("topic", topic as Parcelable)
            context.startActivity(intent)
        }
    }

    /**
     * Starts as the intent extra and is replaced by each non-null topic that bindTopic receives;
     * toggleFollow then changes its focus flag and follow count in place.
     */
    private var topic:Topic?=null
    /**
     * Stays null until a page comes back with a non-empty cursor, and is sent as an empty string
     * while null; an empty next cursor leaves the last value in place.
     */
    private var cursor:String?=null
    private var titleView:View?=null
    /**
     * Maps an action id and data class to a handler; it is handed to every view object built in
     * convertVideoList so item clicks can find their handler.
     */
    private val actionFactory: ViewObjectRegistry = ViewObjectRegistry()
    private val viewObjectFactory =
            ViewObjectCreator()
    private val userTopicCache: UserService? = UserCacheProvider.getUserService()
    /**
     * Every non-empty list that convertVideoList gets is appended here, from the cache, the first
     * page and later pages alike; toggleFollow takes up to the first three of them.
     */
    private val videos = ArrayList<Video>()
    /**
     * Both callbacks return true, so the list's footer is always shown and always allowed to load
     * more.
     */
    private val footerListener = TopicFooterListener()

    override fun initData() {
        // A missing intent or extra leaves topic null, and later calls then fall back to empty
        // strings for the id and name.
        topic = intent?.getParcelableExtra("topic")
    }

    override fun initLayout() {
        setContentView(R.layout.activity_topic_detail)
        findViewById<QMUITopBar>(R.id.top_bar)!!.addLeftImageButton(R.drawable.icon_back_white, R.id.qmui_topbar_item_left_back).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        findViewById<QMUITopBar>(R.id.top_bar)!!.apply {
            // Keeps the title view so setTitleAlpha can fade it later; it starts fully transparent
            // until the header scrolls away.
            this@TopicDetailActivity.titleView = setTitle(topic?.topicName ?:"")
            setTitleAlpha(0)
        }
        findViewById<FocusButton>(R.id.btn_follow)!!.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                toggleFollow()
            }
        })
    }

    /**
     * Maps a 0 to 255 alpha onto the view's 0 to 1 range, so 255 gives 1.0 and 127 gives about
     * 0.5; nothing happens before initLayout has set titleView.
     */
    private fun setTitleAlpha(alpha: Int) {
        titleView?.apply {
            // The QMUI title view has no text colours to read: the alpha goes to the view.
            setAlpha(alpha / 255f)
        }
    }

    override fun getPageName(): String {
        return TopicDetailActivity::class.java.simpleName
    }

    override fun initViews() {
        findViewById<AppBarLayout>(R.id.app_bar_layout)!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            // The app bar offset is 0 when fully expanded and grows negative as it collapses, so
            // -p1 is the scrolled distance. Example: with a 150 px top bar, an offset of -100 is
            // past the 28dp start when that is under 100 px, and gives alpha 100 / 150 * 255 =
            // 170.
            override fun onOffsetChanged(p0: AppBarLayout, p1: Int) {
                // 偏移超过28dp后标题才开始显现，偏移达到TopBar高度时完全显示
                val visiableOffset = DimensionUtils.dp2px(28f)
                val height = findViewById<QMUITopBar>(R.id.top_bar)!!.height
           
                // If 28dp is not smaller than the top bar height, the middle branch never runs and
                // the title jumps straight from hidden to full.
                if (-p1 < visiableOffset) {
                    // 刚刚移动
                    setTitleAlpha(0)
                } else if (-p1 < height) {
                    // 快出现了
                    val alpha = (-p1/height.toFloat() * 255).toInt()
                    setTitleAlpha(alpha)
                } else {
                    // 已出现
                    setTitleAlpha(0xff)
                }
            }

        })
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.apply {
            // 列数
            commonRecyclerView.setColumnNum(3)
            commonRecyclerView.setLayoutType(0)
        }
        // 设置错误view的点击事件
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.setErrorViewClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The retry runs in first-page mode, so a success replaces the adapter's data
                // instead of appending to it.
                loadTopicDetail(false)
                findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.setLoadingState(0)
            }
        })
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.setFooterListener(footerListener)
        // 设置加载更多
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            // The start and end positions are ignored; which page comes next depends only on the
            // stored cursor.
            override fun loadMore(start: Int, end: Int) {
                loadTopicDetail(true)
            }
        })
        // The list asks for the next page only once load-more is on
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.enableLoadMore()
        // 实现预加载
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.setPreload(true)
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.initItemDecoration()
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.setLoadingState(0)
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.setEmptyView(R.layout.feed_list_empty_layout)
        // 设置空界面
        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.emptyViewStub.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // After this, viewObjectFactory.create turns each Video into a TopicVideoViewObject via
        // VideoViewObjectFactory.
        viewObjectFactory.registerItemFactory(Video::class.java, VideoViewObjectFactory)
        // Items that fire this action id with a Video are routed to openVideoList; this must be
        // registered before any items are built.
        actionFactory.registerAction(R.id.vo_action_video_in_topic_click, Video::class.java, object : ActionHandler<Video> {
            override fun onAction(context: Context, actionId: Int, data: Video, viewObject: BaseViewObject<*>) {
                openVideoList(context, actionId, data, viewObject)
            }
        })
        // A null topic id is looked up as an empty string. A cached topic skips the first network
        // call unless its cached feed turns out to have no videos.
        val cachedTopic = TopicStore.getTopic(topic?.topicId ?:"")
        if (cachedTopic == null) {
            loadTopicDetail(false)
        } else {
            bindTopic(cachedTopic)
            loadTopicVideos(cachedTopic)
        }
        // Reported once per initViews, whichever loading path was taken.
        reportTopicView()
    }

    private fun reportTopicView() {
        val params = JsonObject()
        params.addProperty("topicId", topic?.topicId)
        O2OEventTracker.reportSimpleEvent("", "", "", params.toString())
    }

    /**
     * Ignores taps that come too fast in a row. The video list gets the current cursor so it can
     * go on from the last loaded page, plus the tapped video and the topic.
     */
    fun openVideoList(context: Context, actionId: Int, current: Video, viewObject: BaseViewObject<*>) {
        if (ClickUtils.isFastClick()) {
            return
        }
        var builder = DefaultUriRequest(context, "/video_list")
        builder.putExtra("myVideoAfter", cursor)
        builder.putExtra("myVideoCurrent", current as Parcelable)
        builder.putExtra("topic", topic as Parcelable?)
        builder.start()
        O2OEventTracker.reportSimpleEvent("", "", "", null)
    }

    /**
     * doOnNext runs on the IO thread: a status other than 200 throws ApiException, which skips map
     * and the success consumer and goes straight to the error consumer. Only successful pages are
     * saved and converted, and the view updates happen on the main thread within the activity's
     * AutoDispose scope.
     */
    private fun loadTopicDetail(isLoadMore: Boolean) {
        TopicApiService.defaultAdapter().getTopicDetail(topic?.topicId?:"",
                cursor?:"").subscribeOn(Schedulers.io()).doOnNext(object : Consumer<ModelBase<FeedItem>> {
            override fun accept(base: ModelBase<FeedItem>) {
                if (base.status == 200) {
                    // When the response has no topic, the activity's current topic is saved
                    // together with the page's cursor and videos.
                    TopicStore.saveTopic(base.data.topic ?: topic, base.data.cursor?:"",
                            base.data.videos)
                } else {
                    throw ApiException(ApiException.ErrorType.STATUS, "request status error. returnCode=" + base.returnCode + ", status=" + base.status).apply {
                        setReportable(true)
                    }
                }
            }
        }).map(object : Function<ModelBase<FeedItem>, Pair<FeedItem, List<BaseViewObject<*>>>> {
            override fun apply(base: ModelBase<FeedItem>): Pair<FeedItem, List<BaseViewObject<*>>> {
                return Pair(base.data, convertVideoList(base.data.videos))
            }
        }).observeOn(AndroidSchedulers.mainThread()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(object : Consumer<Pair<FeedItem, List<BaseViewObject<*>>>> {
            override fun accept(t: Pair<FeedItem, List<BaseViewObject<*>>>) {


                // The cursor is handled before the items are added, so an empty next cursor marks
                // the footer as full even on a page that still has items.
                setNextCursor(t.first.cursor)
                bindTopic(t.first.topic)
                // An empty page in load-more mode changes neither the list nor the loading state;
                // an empty first page shows the empty layout with the topic-specific tip.
                if (!t.second.isEmpty()) {
                    if(isLoadMore){
                        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.adapter.addData(t.second)
                        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.notifyLoadMoreComplete()
                    }else{
                        // First-page results replace whatever the adapter held, such as items from
                        // the cache or an earlier attempt.
                        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.adapter.setData(t.second, true)
                    }
                    findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.setLoadingState(1)
                } else {
                    if (!isLoadMore) {
                        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.setLoadingState(3)

                        val tv = findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.emptyLayout.findViewById<TextView>(R.id.tv_error_tips)!!
                        tv.setText(R.string.topic_video_empty)
                    }
                }
            }

        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                // A later page that fails keeps the list; its footer asks again when tapped.
                if (isLoadMore) {
                    // In load-more mode a failure touches only the footer and leaves the grid as
                    // it is; a failed first page sets the layout's error state, whose click
                    // listener retries.
                    findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.footerView.setStatus(LoadMoreFooterView.Status.error)
                } else {
                    findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.setLoadingState(2)
                }
            }

        })
    }

    /**
     * A null or empty list returns an empty list without touching videos. Otherwise all the videos
     * are appended to videos, but a video for which create returns null is dropped, so three
     * videos may give only two items.
     */
    private fun convertVideoList(videoList: List<Video>?): List<BaseViewObject<*>> {
        if (videoList == null || videoList.isEmpty()) {
            return emptyList()
        }
        videos.addAll(videoList)
        val items = ArrayList<BaseViewObject<*>>()
        for (video in videoList) {
            val viewObj = viewObjectFactory.create(video, this@TopicDetailActivity, actionFactory)
            if (viewObj != null) {
                items.add(viewObj)
            }
        }

        return items
    }

    /**
     * A null topic is ignored, so a response without a topic keeps the header and the stored topic
     * as they were.
     */
    private fun bindTopic(current: Topic?) {
        if (current == null) {
            return
        }
        this.topic = current
        // 初始化icon_avatar
        ImageLoader.with(findViewById<AppCompatImageView>(R.id.iv_icon))
                .load(current.topicCover)
                .placeholder(R.drawable.ic_logo_rectangle)
                .radius(4)
                .into(findViewById<AppCompatImageView>(R.id.iv_icon))
        // 初始化名称
        findViewById<TextView>(R.id.tv_name)?.setText("# " + current.topicName)
        bindTopicStats(current)
        // 初始化视频数量
        val countText = SpannableString(TextFormatter.formatCount(current.publishCount))
        countText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)), 0,
                countText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tv_count)?.setText(TextUtils.concat(countText, " ", getString(R.string.topic_video_count)))
        // 初始化关注按钮
        findViewById<FocusButton>(R.id.btn_follow)?.setFollowed(current.focus)
        // 初始化描述
        if (current.topicDesc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_desc)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_desc)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_desc)?.setText(current.topicDesc)
        }
    }

    /**
     * Kept apart from bindTopic so toggleFollow can redraw only the follow count after a change.
     */
    private fun bindTopicStats(topic: Topic) {
        var textView = SpannableString(TextFormatter.formatCount(topic.focusCount))
        textView.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)), 0,
                textView.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tv_follow)?.setText(TextUtils.concat(textView, " ", getString(R.string.topic_follow_count)))
    }

    /**
     * Only prints the stack trace; used as the error consumer of the follow request.
     */
    object ExceptionLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Swallows the error; in loadTopicVideos a failed cache read leaves the list in the loading
     * state that initViews set.
     */
    object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // ignore
        }
    }

    /**
     * A null or empty next cursor stops load-more and marks the footer full, but keeps the
     * previous cursor; any other value becomes the cursor for the next request.
     */
    private fun setNextCursor(nextCursor: String?) {
        if (nextCursor.isNullOrEmpty()) {
             findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)?.commonRecyclerView?.finishLoadMore()
            // 已全部展示
             findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)?.commonRecyclerView?.footerView?.setStatus(LoadMoreFooterView.Status.full)
        } else {
            cursor = nextCursor
        }
    }

    /**
     * Reads the cached feed and converts it on the IO thread. The cached cursor goes through
     * setNextCursor, and a feed without videos falls back to a first-page network load.
     */
    private fun loadTopicVideos(cachedTopic: Topic) {
        Observable.just(cachedTopic).subscribeOn(Schedulers.io())
                .map(object : Function<Topic, Pair<String?, List<BaseViewObject<*>>>> {
                    override fun apply(topic: Topic): Pair<String?, List<BaseViewObject<*>>> {
                        val cachedFeed = TopicStore.getTopicFeed(cachedTopic)
                        return Pair(cachedFeed?.cursor, convertVideoList(cachedFeed?.videos))
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    setNextCursor(it.first)
                    if (it.second.isEmpty()) {
                        // 数据没有视频缓存过来，那么从服务器再加载一遍
                        loadTopicDetail(false)
                    } else {
                        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.adapter.setData(it.second, true)
                        findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.setLoadingState(1)
                    }
                }, ErrorIgnorer)
    }

    /**
     * The button is disabled at once and enabled again in doFinally on success, error or disposal,
     * so a second tap cannot start a parallel request. The new state is the inverse of what the
     * button shows, not of topic.focus.
     */
    private fun toggleFollow() {
        val current = this.topic ?: return
        findViewById<FocusButton>(R.id.btn_follow)!!.isEnabled = false
        val newState = !findViewById<FocusButton>(R.id.btn_follow)!!.isFollowed()
        TopicApiService.defaultAdapter().focusTopic(current.topicId?:"", newState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { findViewById<FocusButton>(R.id.btn_follow)?.isEnabled = true }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // Only status 200 changes anything; any other status leaves the button, counts
                    // and caches as they were, and the button is simply enabled again.
                    if (it.status == 200) {
                        findViewById<FocusButton>(R.id.btn_follow)?.setFollowed(newState)
                        // 更新当前内存中的topic
                        this.topic?.focus = newState
                        if (newState) {
                            // The count moves by one from its current value, with null treated as
                            // 0: following at 10 gives 11, unfollowing from 10 gives 9.
                            this.topic?.focusCount = (this.topic?.focusCount ?:0) + 1
                        } else {
                            this.topic?.focusCount = (this.topic?.focusCount ?:0) - 1
                        }
                        this.topic?.let { bindTopicStats(it) }

                        if (newState) {
                            // Passes at most three videos: with five loaded it takes indices 0 to
                            // 2, and with two it takes both.
                            userTopicCache?.addTopicToCache(this.topic!!, if(videos.size > 3) videos.subList(0, 3) else videos.subList(0, videos.size))
                        } else {
                            userTopicCache?.removeTopicFromCache(topic!!.topicId)
                        }
                        // 更新本地缓存
                        TopicStore.updateTopic(this.topic)
                    }
                }, ExceptionLogger)
        // Reported when the request is sent, before any response, whether or not the follow
        // succeeds.
        O2OEventTracker.reportSimpleEvent("", "", "", null)
    }

    /**
     * Registered for Video in initViews; wraps each video in a TopicVideoViewObject that shares
     * the activity's action and view-object factories.
     */
    object VideoViewObjectFactory : ItemFactory<Video> {
        override fun create(data: Video, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
            return TopicVideoViewObject(context, data, actionDelegateFactory, viewObjectFactory)
        }
    }


    /**
     * Attached as the footer listener in initViews.
     */
    class TopicFooterListener : LoadMoreFooterView.FooterListener {
        override fun isLoadMoreEnabled(): Boolean {
            return true
        }

        override fun isFooterEnabled(): Boolean {
            return true
        }

    }

}
