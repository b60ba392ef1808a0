/*
 * Shows the videos of one episode in the paged feed, with a right-side drawer that lists all the
 * episodes. It extends the base feed: its own setup runs in onViewCreated before super, so the
 * presenter's listener and callback are in place before the first load. Loaded pages are copied
 * into the EpisodeListView, and loadBeforeVideoList inserts older videos in front of both lists
 * and shifts mCurrentPosition to match. The drawer's state controls the like views, swipe-back,
 * exposure reports and an auto-close after the first open, and the end of a video scrolls to the
 * next one. A follow button reads and toggles the episode's follow state and keeps
 * EpisodeWatchCache in step; the cache is written on a background thread when the view is
 * destroyed.
 */
package com.norvinor.video.feed

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.coin.manager.CoinCache
import com.norvinor.video.feed.api.EpisodeApi
import com.norvinor.video.feed.data.FeedLoadTypes
import com.norvinor.video.feed.data.VideoFeedDataSource
import com.norvinor.video.feed.export.EpisodeWatchCache
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.vo.VideoViewObject
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.util.BaseTypeUtils
import com.galbelix.commonres.widget.CustomToast
import com.galbelix.commonres.widget.drag_scale_panel.DrawerLayoutEx
import com.galbelix.feedlist.common_recycler_layout.OnLoadBeforeListener
import com.galbelix.feedlist.common_recycler_layout.OnLoadMoreListener
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.uber.autodispose.AutoDispose
import com.belralin.playersdk.videoplayer.events.DefaultPlaybackListener
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.DisplayUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Also acts as the EpisodeListView's click listener, so a tap in the drawer moves the pager to
 * that video.
 */
class EpisodeVideoListFragment : BaseVideoFeedFragment(), EpisodeListView.OnEpisodeVideoClickListener {

    /**
     * True from the first drawer slide until the drawer settles. While it is true, like-view
     * changes wait until the drawer is idle.
     */
    private var mIsDrawerSlide = false
    /**
     * Set just before the automatic open on entry. The next settled open uses it up and schedules
     * the auto-close.
     */
    private var mIsFirstOpenDrawer:Boolean = false
    /**
     * Kept from createFeedDataSource so loadBeforeVideoList can call loadEpisodes; null before
     * that.
     */
    private var feedDataSource: VideoFeedDataSource? = null
    private var mTvEpisodeName: TextView? = null
    private var mBtnFollowed: Button? = null
    private var mTvEpisodeInfo: TextView? = null
    /**
     * Stops a second load-before from starting while one is running; it is cleared on both success
     * and error.
     */
    private var mIsLoadingBefore: Boolean = false
    /**
     * Set when the player reports a controller click; the next pause uses it up and opens the
     * drawer.
     */
    private var mIsVideoControllerViewClicked: Boolean = false

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base builds the list and presenter first. The info panel is inflated without a
        // parent and is added only once the episode list has been laid out.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        var inflate = LayoutInflater.from(context).inflate(R.layout.layout_episode_info, null)
        mTvEpisodeName = inflate.findViewById(R.id.tv_episode_name)
        mBtnFollowed = inflate.findViewById(R.id.btn_follow)
        mTvEpisodeInfo = inflate.findViewById(R.id.tv_episode_info)

        var episodeListView: EpisodeListView? = view?.findViewById(R.id.list_episode)
        episodeListView?.run {
            viewTreeObserver
                    ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val dragHandleView = this@EpisodeVideoListFragment.getView()?.findViewById<EpisodeListView>(R.id.list_episode)
                            val  params = dragHandleView?.layoutParams as? ViewGroup.MarginLayoutParams

                            // The height comes from the list's shape scaled against the root's
                            // width. A 600 x 1920 list in a root 1080 wide gives 1920 * 600 / 1080
                            // = 1066, so each margin and the panel height are 533.
                            var bootomHeight = (this@run.height * this@run.width.toFloat() / view!!.width).toInt()
                            params?.topMargin = bootomHeight / 2
                            params?.bottomMargin = bootomHeight / 2
                            this@run.layoutParams = params

                            // Uses a match-constraint width and is pinned to all parent edges; a
                            // vertical bias of 1 keeps the panel at the bottom.
                            var matchParent = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, bootomHeight/2).apply {
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                verticalBias = 1.0f
                            }

                            // Starts the panel shifted down by its own height, out of view. This
                            // is the same position onDrawerSlide gives at slide offset 0.
                            inflate.translationY = (bootomHeight / 2).toFloat()
                            (view as ViewGroup).addView(inflate, matchParent)


                            // Removed after the first pass, so the margins are set and the panel
                            // is added only once.
                            this@run.viewTreeObserver
                                    ?.removeOnGlobalLayoutListener(this)
                        }
                    })
        }

        return view
    }

    /**
     * Listener, callback and drawer setup come before super.onViewCreated, which starts the
     * presenter, so the first load reports to them.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setPullToRefreshEnable(false)

        // Load-before starts enabled; setLoadBeforeEnabled turns it off once an empty older page
        // comes back.
        commonRecyclerLayout?.commonRecyclerView?.enableLoadBefore()
        infoStreamPresenter.
        setLoadListener(object : InfoStreamContract.LoadListener {
            override fun onLoadFinished() {
                // Runs only when the screen opens for a given episode. After the load it scrolls
                // to the position set by findCurrentPosition, moves the drawer list there, and
                // opens the drawer 100 ms later with the first-open flag set.
                if (arguments != null && arguments!!.containsKey("episodeId")) {
                    //进入页面，滚动到指定位置，弹出抽屉
                    commonRecyclerLayout?.commonRecyclerView?.layoutManager?.scrollToPosition(mCurrentPosition)
                    getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.jumpToEpisode(mCurrentPosition)
                    handler.postDelayed(Runnable {
                        mIsFirstOpenDrawer = true
                        getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.openDrawer(Gravity.END)
                    }, 100)
                }
            }

            override fun onLoadFailed() {
            }

        })
        infoStreamPresenter.
        setLoadCallback(object : InfoStreamContract.LoadCallback {
            override fun onLoaded(
                    pageData: Pair<Int, PageData>?,
                    isLoadMore: Boolean,
                    type: InfoStreamContract.LoadType
            ) {
                val list = pageData?.second?.getItems()
                // An empty page ends the load-more spinners of both the pager and the drawer list
                // on the main thread. An empty refresh does nothing more.
                if (list.isNullOrEmpty()) {
                    if (isLoadMore) {
                        //上拉加载更多
                        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                            commonRecyclerLayout?.commonRecyclerView?.finishLoadMore()
                            getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.finishLoading()
                        })
                    }
                    return
                }

                // Copies non-empty pages into the drawer list on the main thread, as REFRESH or
                // LOAD_MORE, so both lists hold the same videos in the same order.
                AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                    val data = pageData!!.second!!.getItems() as List<Video>
                    val loadType = if (isLoadMore) {
                        FeedLoadTypes.LoadType.LOAD_MORE
                    } else {
                        FeedLoadTypes.LoadType.REFRESH
                    }
                    getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.
                    submitVideos(data, loadType)
                    if (!isLoadMore) {
                        //初次加载,寻找初始位置
                        findCurrentPosition(data)
                    }
                })
            }
        })
        super.onViewCreated(view, savedInstanceState)
        getView()?.findViewById<ImageView>(R.id.iv_back)?.visibility= View.VISIBLE
        getView()?.findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Back closes an open drawer first, and finishes the activity only when the drawer
                // is already closed.
                val drawerLayout = getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                    getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.closeDrawer(Gravity.END)
                } else {
                    this@EpisodeVideoListFragment.activity?.finish()
                }

            }

        })

        // lock mode 0: unlocked
        getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.setDrawerLockMode(0,
                Gravity.END)
        getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.addDrawerListener(
                object: DrawerLayoutEx.SimpleDrawerListener() {
                    override fun onDrawerStateChanged(newState: Int) {
                        // state 0: idle
                        if (mIsDrawerSlide) {

                            val drawerLayout = getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)
                            // After a slide, the like view comes back only when the drawer is idle
                            // and closed.
                            val show = newState == 0 && drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.END)
                            changeLikeViewVisibility(show)
                        }
                        // Once settled, an open drawer reports entry, schedules exposure and turns
                        // off swipe-back so side swipes reach the drawer. A closed drawer turns
                        // swipe-back on again.
                        if (newState == 0) {
                            mIsDrawerSlide = false
                            val drawerLayout = getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)

                            if (drawerLayout?.isDrawerOpen(Gravity.END) == true) {
                                recommendDotProxy.reportEnterEpisodeList(mCurrentVideo)
                                scheduleEpisodeListExpose()
                                if (activity is BaseBackActivity) {
                                    (activity as BaseBackActivity).setSwipeBackEnabled(false)
                                }
                                // The first settled open after entry sets the drawer to close
                                // after 3000 ms. Any later settled open cancels a pending close,
                                // so a drawer the user opened stays open.
                                if(mIsFirstOpenDrawer){
                                    mIsFirstOpenDrawer = false
                                    handler.postDelayed(mCloseDrawerRunnable, 3000)
                                }else{
                                    handler.removeCallbacks(mCloseDrawerRunnable)
                                }
                            } else {
                                if (activity is BaseBackActivity) {
                                    (activity as BaseBackActivity).setSwipeBackEnabled(true)
                                }
                            }
                        }
                    }

                    // Hides the like view while sliding and moves the info panel with the drawer
                    // using (1 - offset) * height. A 533 px panel sits at 533 when closed, 266.5
                    // when half open and 0 when open.
                    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                        changeLikeViewVisibility(false)
                        mIsDrawerSlide = true
                        getView()?.findViewById<ConstraintLayout>(R.id.layout_episode_info)?.also {
                            it.translationY = ((1 - slideOffset) * (getView()?.findViewById<ConstraintLayout>(R.id.layout_episode_info)?.height ?: 0))
                        }
                    }
                })
        getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.setContentViewSlideListener(object : DrawerLayoutEx.ContentSlideListener {
            override fun onContentSlide(v: View, moveToX: Float, downToX: Float) {
                if (requireView().findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.isDrawerOpen(Gravity.END) == true) {
                    //抽屉打开，向左滑
                    if (moveToX < 0 && Math.abs(moveToX) > DisplayUtils.dpToPx(50.0f) && context != null && mCurrentVideo != null) {
                        openUserProfilePage(context!!, mCurrentVideo!!)
                    }
                }
            }
        })

        getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.onEpisodeVideoClickListener = this

        // Reaching the end of the drawer list loads more through the same presenter, so new pages
        // reach both lists through onLoaded.
        getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore(itemCount: Int, position: Int) {
                infoStreamPresenter?.
                loadMore()
            }
        })

        // Both lists ask for older videos through loadBeforeVideoList, and its flag stops two
        // loads from running at once.
        getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.setOnLoadBeforeListener(object : OnLoadBeforeListener {
            override fun onLoadBefore() {
                loadBeforeVideoList()
            }
        })

        getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.addScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                //剧集抽屉打开且滑动停止时 重新暴露列表
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val drawerLayout = getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                        scheduleEpisodeListExpose()
                    }
                }
            }
        })
        commonRecyclerLayout?.commonRecyclerView?.setOnLoadBeforeListener(object : OnLoadBeforeListener {
            override fun onLoadBefore() {
                loadBeforeVideoList()
            }
        })
        mBtnFollowed?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // A logged-out tap follows only after login succeeds.
                if (isLogin()) {
                    followEpisode()
                } else {
                    login("点击追剧", object: Consumer<Boolean> {
                        override fun accept(loginSuccess: Boolean) {
                            if (loginSuccess) {
                                followEpisode()
                            }
                        }

                    })
                }
            }
        })
        commonRecyclerLayout.commonRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Once no more data remains, each scroll posts the end-of-list check after the
                // current layout pass.
                if (!commonRecyclerLayout.commonRecyclerView.hasMoreData()) {
                    commonRecyclerLayout.post(object : Runnable {
                        override fun run() {
                            showNoMoreDataToastAfterScrollBottom()
                        }
                    })
                }
            }
        })

        // Registers this fragment's own player listener for the whole life of the view;
        // onDestroyView removes it.
        PlaybackListenerDispatcher.getInstance().

        addListener(simplePlayerListener)

        // Asks for the follow state at start so the button shows it.
        checkIsEpisodeFollowed()
    }

    /**
     * Sets mCurrentPosition to the first item whose id equals the videoId argument. With no match,
     * or no arguments, the previous value stays.
     */
    private fun findCurrentPosition(list: List<Video>) {
        if (arguments != null) {
            val id = arguments!!.getString("videoId")
            for (index in list.indices) {
                if (list[index].videoId == id) {
                    mCurrentPosition = index
                    break
                }
            }
        }
    }


    /**
     * Registered for the whole life of the view, unlike the base listener, which is tied to
     * visibility.
     */
    private val simplePlayerListener = object: DefaultPlaybackListener() {
        // When a video finishes, the pager scrolls to the next one, and the pager's page selection
        // then plays it.
        override fun onComplete() {
            playNext()
        }

        override fun onPause() {
            getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.
            setPlaying(false)
            // A pause that follows a controller click opens the drawer if it is closed. The flag
            // is cleared, so ordinary pauses do not open it.
            if(mIsVideoControllerViewClicked){
                mIsVideoControllerViewClicked = false
                var drawerLayout =  getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)
                if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.END)) {
                    getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.openDrawer(Gravity.END)
                }
            }
        }

        override fun onResume() {
            getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.
            setPlaying(true)
        }

        override fun onControllerViewClicked() {
            mIsVideoControllerViewClicked = true
        }

    }



    /**
     * At the last item nothing happens: with 10 items and position 9, nextPosition 10 is not less
     * than 10.
     */
    private fun playNext() {
        val nextPosition = mCurrentPosition + 1
        val allItemCount = commonRecyclerLayout?.commonRecyclerView?.adapter?.items?.size ?: 0
        if (nextPosition < allItemCount) {
            commonRecyclerLayout.commonRecyclerView.smoothScrollToPosition(nextPosition)
        }
    }

    private fun changeLikeViewVisibility(show: Boolean) {
        // While a slide is in progress, the change is dropped unless the drawer is idle. Otherwise
        // the reward view updates at once and the item flags update after the next post.
        if (mIsDrawerSlide) {
            // state 0: idle
            if (getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.drawerState != 0) {
                return
            }
        }
        mLikeAwardController?.setRewardVisible(show)
        commonRecyclerLayout?.post(object : Runnable {
            override fun run() {
                changeItemLikeViewVisibility(show)
            }
        })
    }

    /**
     * Sets the like-list flag on every VideoViewObject, sets the current item back in, then
     * rebinds the whole list with setData so every row shows the new flag.
     */
    private fun changeItemLikeViewVisibility(show: Boolean) {
        var videoViewObject = commonRecyclerLayout?.commonRecyclerView?.adapter?.getItem(mCurrentPosition) as? VideoViewObject
        var list = commonRecyclerLayout?.commonRecyclerView?.adapter?.items
        if (videoViewObject != null) {
            videoViewObject.isLikeListViewVisible = show
            commonRecyclerLayout?.commonRecyclerView?.adapter?.setItem(mCurrentPosition, videoViewObject)
        }
        if (!list.isNullOrEmpty()) {
            list.forEach { baseViewObject ->
                if (baseViewObject is VideoViewObject){
                    baseViewObject.isLikeListViewVisible = show
                }
            }
            commonRecyclerLayout?.commonRecyclerView?.adapter?.let {
                it.setData(list, true)
            }
        }
    }


    /**
     * Loads the page before the first item and inserts it at the front of the pager and the drawer
     * list. mCurrentPosition moves by the number of view objects added, so it still points at the
     * playing video: at 2 with 5 inserted, it becomes 7. An empty page turns load-before off on
     * both lists.
     */
    private fun loadBeforeVideoList() {
        if (mIsLoadingBefore || feedDataSource == null) {
            return
        }
        mIsLoadingBefore = true
        feedDataSource!!.loadEpisodes().subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).`as`(AutoDispose.autoDisposable(scopeProvider)).
        subscribe(object : Consumer<Pair<Int, PageData>> {
            override fun accept(pair: Pair<Int, PageData>) {
                resetLoadBeforeState()
                val isNotEmpty = !pair.second?.getItems().isNullOrEmpty()
                setLoadBeforeEnabled(isNotEmpty)
                if (isNotEmpty) {
                    var list = pair.second!!.getItems() as List<Video>
                    val dataSet = commonRecyclerLayout?.commonRecyclerView?.adapter
                    val vos = convertToVo(list)
                    dataSet?.addData(0, vos)
                    getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.
                    submitVideos(list, FeedLoadTypes.LoadType.LOAD_BEFORE)
                    // Uses vos.size rather than list.size, because convertToVo skips items the
                    // creator cannot build.
                    mCurrentPosition += vos.size
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                resetLoadBeforeState()
                AopAutoTrackHelper.trackException(e)
            }
        })
    }

    /**
     * Runs on both success and error, so the loading flag and both spinners are cleared either
     * way.
     */
    private fun resetLoadBeforeState() {
        mIsLoadingBefore = false
        commonRecyclerLayout?.commonRecyclerView?.finishLoadBefore()
        getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.refresh()
    }

    /**
     * Keeps load-before on the drawer list and on the pager in the same state.
     */
    private fun setLoadBeforeEnabled(enabled: Boolean) {
        getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.setLoadBeforeEnable(enabled)
        if (enabled) {
            commonRecyclerLayout?.commonRecyclerView?.enableLoadBefore()
        } else {
            commonRecyclerLayout?.commonRecyclerView?.disableLoadBefore()
        }
    }

    /**
     * Reports the drawer's visible videos 500 ms later on the main thread, once the list has
     * settled.
     */
    private fun scheduleEpisodeListExpose() {
        AndroidSchedulers.mainThread().scheduleDirect({
            recommendDotProxy.reportVisibleVideos(getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.recyclerView)
        }, 500, TimeUnit.MILLISECONDS)
    }


    /**
     * Builds view objects through the presenter's creator and registry, the same path as loaded
     * items. Null results are skipped, and each result is cast to VideoViewObject.
     */
    private fun convertToVo(list: List<Video>): List<VideoViewObject> {
        val viewObjects = ArrayList<VideoViewObject>()
        list.forEach { video ->
            val vo = infoStreamPresenter?.
            getViewObjectCreator()
                    ?.let { it.create(video, context, infoStreamPresenter?.
                    getViewObjectRegistry()) }
            vo?.let { viewObjects.add(it as VideoViewObject) }
        }
        return viewObjects
    }

    /**
     * Closes the drawer if it is still open. The first settled open posts it, and a later open or
     * onDestroyView removes it.
     */
    private val mCloseDrawerRunnable = object : Runnable {
        override fun run() {
            val drawerLayout = getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)
            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.closeDrawer(Gravity.END)
            }
        }
    }





    /**
     * Shows the toast only when the last item is fully visible while the user is still dragging. A
     * list that is settling or idle shows nothing.
     */
    private fun showNoMoreDataToastAfterScrollBottom() {
        val totalItemCount = commonRecyclerLayout.commonRecyclerView.adapter.items.size
        val lastCompletelyVisibleItemPosition = commonRecyclerLayout.commonRecyclerView.lastCompletelyVisibleItemPosition
        if (totalItemCount > 0 && lastCompletelyVisibleItemPosition >= totalItemCount - 1) {
            if (commonRecyclerLayout.commonRecyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                CustomToast.makeTextById(context!!, R.string.episode_no_more_video, Toast.LENGTH_SHORT).
                show()
            }
        }
    }

    /**
     * Needs the episodeId argument. A response data value of 0 is shown as followed, and errors
     * leave the button unchanged.
     */
    private fun checkIsEpisodeFollowed() {
        if (arguments != null) {
            var id = arguments?.
            getString("episodeId")
            if (id != null) {
                EpisodeApi.getService().queryEpisodeIsFollowed(BaseTypeUtils.ensureStringValidate(id)).run {
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).`as`(AutoDispose.autoDisposable(scopeProvider)).
                    subscribe(object : Consumer<ModelBase<Int>> {
                        override fun accept(base: ModelBase<Int>) {
                            renderFollowButton(base.data == 0)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable) {
                            t.printStackTrace()
                        }
                    })
                }
            }
        }
    }

    /**
     * The button's selected state holds the followed flag that followEpisode and onStartPlay read.
     */
    private fun renderFollowButton(followedEpisode: Boolean) {
        val text = if (followedEpisode) {
            getString(R.string.undo_follow_episode)
        } else {
            getString(R.string.follow_episode)
        }

        mBtnFollowed?.text = text
        mBtnFollowed?.isSelected = followedEpisode
    }

    private fun followEpisode() {
        // Sends unfollow when the button shows followed and follow otherwise, for the current
        // video's topic, or an empty id when there is none. On success the button flips to the
        // sent state; on error it stays as it was.
        val state = if (mBtnFollowed != null && mBtnFollowed!!.isSelected) "unfollow" else "follow"
        val topicId = mCurrentVideo?.topicId ?: ""
        // The item is captured at tap time, so the response records the video that was current
        // when the user tapped, even if older videos were prepended since.
        val itemAtTap = commonRecyclerLayout.commonRecyclerView.adapter.getItemData(mCurrentPosition) as? Video
        EpisodeApi.getService().followEpisode(state, topicId).run {
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).`as`(AutoDispose.autoDisposable(scopeProvider)).
            subscribe(object : Consumer<ModelBase<Any>> {
                override fun accept(base: ModelBase<Any>) {
                    var followEpisode = state == "follow"
                    renderFollowButton(followEpisode)
                    recordFollowedEpisode(itemAtTap, followEpisode)
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    t.printStackTrace()
                }
            })
        }
    }

    private fun recordFollowedEpisode(item: Video?, followed: Boolean) {
        // If the item at tap time was not a Video, nothing is saved or reported.
        if (item == null) return

        // Following adds the tapped video to the watch cache and unfollowing removes it; the
        // change is reported either way.
        if (followed) {
            EpisodeWatchCache.saveRecord(item)
        } else {
            EpisodeWatchCache.removeRecord(item)
        }
        recommendDotProxy.reportFollowEvent(item, followed)
    }

    /**
     * Sets up the episode source from the arguments, with empty strings and order 0 as defaults,
     * and keeps it for loadBeforeVideoList.
     */
    override fun createFeedDataSource(): VideoFeedDataSource {
        feedDataSource = VideoFeedDataSource(context!!).
        apply {
            setSourceType(VideoFeedDataSource.SourceType.EPISODE)
            setVideoUser(arguments?.getString("myVideoUser") ?: "")
            setEpisodeId(arguments?.getString("episodeId") ?: "")
            setOrder(arguments?.getInt("order") ?: 0)
        }
        return feedDataSource!!
    }

    override fun getFragmentTitle(): String {
        return "episode_list"
    }

    override fun getO2OPath(): String {
        return "个人_剧集"
    }

    override fun getTagName(): String {
        return TAG_FRAGMENT
    }

    override fun createVideoObject(video: Video, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
        val drawerLayout = getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)
        // The like list starts visible only when the drawer exists and is closed. Items built
        // before the view exists start hidden.
        return VideoViewObjectFactory.createViewObjectWithFlags(
                data = video,
                context = context,
                actionDelegateFactory = actionDelegateFactory,
                viewObjectFactory = viewObjectFactory,
                episodeIconVisible = false,
                likeListViewVisible = drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.END)
        )
    }

    /**
     * Updates the info panel and the drawer's selection for the new video. It records the watch
     * when the episode is followed and shows the author's coin.
     */
    override fun onStartPlay(video: Video?, position: Int) {
        mTvEpisodeName?.let {
            it.text = video?.episodeName ?: ""
        }
        mTvEpisodeInfo?.let {
            it.text = getString(R.string.episode_total_count, video?.authorInfo?.nickname, video?.totalEpisodeCount)
        }
        getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.
        selectEpisode(video, position)
        if (video != null && mBtnFollowed != null && mBtnFollowed!!.isSelected) {
            EpisodeWatchCache.saveRecord(video)
        }
        updateUserCoin(video)
    }

    /**
     * Prefers the cached coin when it is positive, and otherwise uses the Video's count: a cache
     * of 0 and a count of 42 shows 42. It reads the pager's first child, the page on screen.
     */
    private fun updateUserCoin(video: Video?) {
        val tvCoin = commonRecyclerLayout.
        commonRecyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_author_coin)
        val coin = CoinCache.getCoin(video?.authorInfo?.userId)
        val showCoin = if (coin > 0) coin else video?.authorInfo?.coinCount ?: 0
        tvCoin?.text = context?.getString(R.string.suffix_coin, showCoin.toString())
    }

    /**
     * Clears the click listener, the player listener and the pending auto-close, and writes the
     * watch cache on an IO thread before the base teardown.
     */
    public override fun onDestroyView() {
        getView()?.findViewById<EpisodeListView>(R.id.list_episode)?.onEpisodeVideoClickListener = null
        PlaybackListenerDispatcher.getInstance().removeListener(simplePlayerListener)
        handler.removeCallbacks(mCloseDrawerRunnable)
        Schedulers.io().scheduleDirect { EpisodeWatchCache.persist() }
        super.onDestroyView()
    }

    /**
     * Sets the position and jumps the pager to the tapped video; negative positions are ignored.
     */
    override fun onEpisodeVideoClick(video: Video, position: Int) {
        if (position >= 0 && video != null) {
            mCurrentPosition = position
            commonRecyclerLayout?.commonRecyclerView?.scrollToPosition(position)
        }
    }

    /**
     * Handles back by closing an open drawer; returning false lets the host handle it.
     */
    override fun handleBackPressed(): Boolean {
        val drawerLayout = getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            getView()?.findViewById<DrawerLayoutEx>(R.id.drawerLayout)?.closeDrawer(Gravity.END)
            return true
        }
        return false
    }




    /**
     * In userMine mode the screen closes instead of opening another profile page.
     */
    override fun openUserProfilePage(context: Context, video: Video) {
        if (arguments != null && arguments!!.getBoolean("userMine")) {
            activity?.finish()
        } else {
            super.openUserProfilePage(context, video)
        }
    }

    companion object {
        const val TAG_FRAGMENT = "user_episode"
    }
}

/**
 * Writes the watch cache when run, unless a patch takes over.
 */
object EpisodeRunnable : Runnable {
    override fun run() {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                346,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        EpisodeWatchCache.persist()
    }

    var changeQuickRedirect: ChangeQuickRedirect? = null
}

/**
 * Reports a throwable to the tracker and does nothing else; the next object has the same body.
 */
object EpisodeFeedErrorTrackConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        trackError(t)
    }

    fun trackError(throwable: Throwable?) {
        AopAutoTrackHelper.trackException(throwable)
    }
}

object EpisodeErrorTrackConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        trackError(t)
    }

    fun trackError(throwable: Throwable?) {
        AopAutoTrackHelper.trackException(throwable)
    }
}
