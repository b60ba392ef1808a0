package com.norvinor.video.feed

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.comment.CommentManager
import com.norvinor.video.feed.config.LotteryConfig
import com.norvinor.video.feed.datasource.FeedDataSource
import com.norvinor.video.feed.export.model.RecFollowVideoDocument
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.stat.VideoStatHelper
import com.norvinor.video.feed.topic.TopicStore
import com.norvinor.video.feed.vo.RecFollowHeaderViewObject
import com.norvinor.video.feed.vo.RecFollowUserViewObject
import com.norvinor.video.feed.vo.VideoViewObject
import com.norvinor.video.feed.widget.view.LotteryCarouselView
import com.norvinor.video.home.export.HomeEvents
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.export.service.UserCacheProvider
import com.galbelix.ad.AdManager
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.statistics.o2o.O2OStatistics
import com.galbelix.commonbase.time.TimeProvider
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.date_picker.DatePickerUtils
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.RefreshContract
import com.galbelix.feedlist.view.ViewPagerLayoutManager
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.utils.coreutils.SizeUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Date

class ChannelFeedFragment : BaseVideoFeedFragment() {
    private val mMinSlideLeft: Int = SizeUtils.dp2px(10f)
    private val mTouchDelegate = SlideTouchDelegate()
    private var mRecUserInfo: UserInfo? = null
    private var lotteryPresenter: LotteryContract.LotteryPresenter? = null
    private var mTouchSlop = 0
    private var mCoverView: View? = null


    // Returns 2 to take over a left swipe on an episode video, 1 while following the gesture, 0 to ignore it.
    private inner class SlideTouchDelegate : CommonViewPager.TouchDelegate() {
        private var downX = 0f
        private var downY = 0f
        private var slideLeft = false
        private val invalidPointerId = -1
        private var activePointerId = invalidPointerId

        override fun onInterceptTouchEvent(motionEvent: MotionEvent): Int {
            if (isSupportVisible && mCurrentVideo != null && mCurrentVideo!!.isEpisode) {
                try {
                    when (motionEvent.action) {
                        MotionEvent.ACTION_MOVE -> {
                            var pointerIndex = motionEvent.findPointerIndex(activePointerId)
                            if (pointerIndex < 0 || pointerIndex >= motionEvent.pointerCount) {
                                activePointerId = motionEvent.getPointerId(0)
                                pointerIndex = 0
                            }
                            val diffX = motionEvent.getX(pointerIndex) - downX
                            val offsetX = Math.abs(diffX) //x轴偏移
                            val offsetY = Math.abs(motionEvent.getY(pointerIndex) - downY) //y轴偏移
                            if (diffX < 0 && offsetX > offsetY && offsetX > mTouchSlop
                                    && offsetX > mMinSlideLeft) {
                                slideLeft = true
                                return 2
                            }
                        }
                        MotionEvent.ACTION_DOWN -> {
                            downX = motionEvent.x
                            downY = motionEvent.y
                            activePointerId = motionEvent.getPointerId(0)
                        }
                    }
                    return 1
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
            return 0
        }

        override fun onTouchEvent(motionEvent: MotionEvent): Int {
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    if (slideLeft && context != null && mCurrentVideo != null) {
                        openEpisodeVideoListPage(context!!, mCurrentVideo!!)
                    }
                    slideLeft = false
                }
            }
            return 0
        }
    }

    override fun getTagName(): String? {
        return channel
    }

    override fun getO2OSourceForUserPage(): String {
        return ""
    }

    override fun getO2OPath(): String {
        return if (isRecChannel) {
            ""
        } else {
            ""
        }
    }

    override fun getFragmentTitle(): String {
        return channel
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        channel = arguments?.getString("channel") ?: "rec"
        mIsLazyLoad = !isRecChannel
        return super.onCreateView(layoutInflater, viewGroup, bundle)
    }

    private val isRecChannel: Boolean
        private get() {
            return channel == "rec"
        }

    override fun onLoginResult(success: Boolean) {
        super.onLoginResult(success)
        if (isRecChannel && success) {
            activity?.let { activity ->
                runCatching {
                    LoginStatusChecker().check(activity as AppCompatActivity, true)
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe(Consumer<Boolean> { }, Consumer<Throwable> { throwable -> throwable.printStackTrace() })
                }
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        initListener()
        setPullToRefreshEnable(true)
        infoStreamPresenter.init()
        super.onViewCreated(view, bundle)
        if (isRecChannel) {
            if (activity is CommonViewPager.TouchDelegateProvider) {
                (activity as CommonViewPager.TouchDelegateProvider).setTouchDelegate(mTouchDelegate)
            }
        } else {
            // Header item (type 0) and regular items (type 1) of the recommended follow list
            infoStreamPresenter.viewObjectProvider.registerViewObjectCreator(RecFollowVideoDocument::class.java,
                    { document: RecFollowVideoDocument -> if (document.isHeader) 0 else 1 }, 0,
                    { document: RecFollowVideoDocument, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory ->
                        RecFollowHeaderViewObject(context, document, actionDelegateFactory, viewObjectFactory)
                    })
            infoStreamPresenter.viewObjectProvider.registerViewObjectCreator(RecFollowVideoDocument::class.java,
                    { document: RecFollowVideoDocument -> if (document.isHeader) 0 else 1 }, 1,
                    { document: RecFollowVideoDocument, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory ->
                        RecFollowUserViewObject(context, document, actionDelegateFactory, viewObjectFactory)
                    })
            infoStreamPresenter.actionDelegateProvider.registerActionDelegate(R.id.vo_action_rec_video_click, Video::class.java, ::onRecVideoClick)
            infoStreamPresenter.actionDelegateProvider.registerActionDelegate(R.id.vo_action_rec_user_click, UserInfo::class.java, ::onRecUserClick)
            infoStreamPresenter.actionDelegateProvider.registerActionDelegate(R.id.vo_action_rec_user_follow_click, UserInfo::class.java, ::onRecUserFollowClick)
        }
    }

    override fun createFeedDataSource(): FeedDataSource {
        val feedDataSource = super.createFeedDataSource() as FeedDataSource
        feedDataSource.sourceType = if (channel == "rec") FeedDataSource.SourceType.RECOMMEND else FeedDataSource.SourceType.FOCUS
        return feedDataSource
    }



    override fun createVideoObject(video: Video, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory): ViewObject<*>? {
        val createVideoObject = super.createVideoObject(video, context, actionDelegateFactory, viewObjectFactory)
        (createVideoObject as? VideoViewObject)?.setVideoCreateTimeVisibility(!isRecChannel)
        return createVideoObject
    }

    override fun onLazyInit() {
        super.onLazyInit()
        // Only a lazily loaded channel requests its data here
        if (!mIsLazyLoad) {
            return
        }
        if (isLogin) {
            infoStreamPresenter.loadData(InfoStreamContract.LoadType.TYPE_BOTH)
        } else {
            login(getO2OPath(), object : Consumer<Boolean> {
                override fun accept(success: Boolean) {
                    if (success) {
                        infoStreamPresenter.loadData(InfoStreamContract.LoadType.TYPE_BOTH)
                    }
                }
            })
        }
    }

    override fun getRefreshLister(): RefreshContract.RefreshListener {
        return object : RefreshContract.RefreshListener() {
            override fun onLoadMore() {
                recommendDotProxy.dotLoadMore()
            }

            override fun onRefresh() {
                if (isRecChannel) {
                    CommentManager.clear()
                }
                recommendDotProxy.dotRefresh()
            }
        }
    }

    private fun initListener() {
        LiveEventBus.get("home_bottom_refresh").observe(this, Observer<Any?> {
            if (isSupportVisible) {
                mIsRefreshByButton = true
                infoStreamPresenter?.refresh(true)
                recommendDotProxy.dotBottomRefresh()
            }
        })
        LiveEventBus.get("follow_userInfo", UserInfo::class.java).observe(this, Observer { userInfo: UserInfo ->
            if (mCurrentVideo != null && mCurrentVideo!!.userInfo == userInfo) {
                mCurrentVideo!!.userInfo = userInfo
                if (isRecChannel) {
                    commonRecyclerLayout.getAdapter().notifyItemChanged(mCurrentPosition)
                } else {
                    notifyVideoAuthorFollowStatus(userInfo)
                }

            } else if (mRecUserInfo != null && mRecUserInfo == userInfo) {
                mRecUserInfo!!.isFollowedBy = userInfo.isFollowedBy
                notifyRecUserFollowStatus(mRecUserInfo!!)
            }
        })
        infoStreamPresenter.setLoadListener(object : InfoStreamContract.InfoStreamListener() {
            override fun onLoadFinished() {
                LiveEventBus.get("feed_refresh_end").post(channel)
                val adapter = commonRecyclerLayout.getAdapter()
                if (adapter.getDataList().isEmpty()) {
                    commonRecyclerLayout.findViewById<ImageView>(R.id.iv_error_icon)?.setImageResource(R.drawable.ic_empty_data)
                    if (!isRecChannel) {
                        commonRecyclerLayout.findViewById<TextView>(R.id.tv_error_tips)?.text = "你还没有关注任何作者哦~"
                    }
                }
                if (isRecChannel) {
                    AdManager.clear()
                }
            }

            override fun onLoadFailed() {
                mIsRefreshByButton = false
                LiveEventBus.get("feed_refresh_end").post(channel)
            }
        })
        mLikeAwardController?.bindLifecycleOwner(this)
    }

    private fun notifyVideoAuthorFollowStatus(userInfo: UserInfo) {
        val iterator = commonRecyclerLayout.getAdapter().getList().iterator()
        while (iterator.hasNext()) {
            val video = iterator.next().data as Video
            if (video.userInfo == userInfo) {
                video.userInfo?.isFollowedBy = userInfo.isFollowedBy
            }
        }
        commonRecyclerLayout.getAdapter().notifyItemRangeChanged(0, commonRecyclerLayout.getAdapter().getList().size)
    }

    override fun onDataLoaded(list: List<Any?>?, hasMoreData: Boolean, loadType: InfoStreamContract.LoadType) {
        super.onDataLoaded(list, hasMoreData, loadType)
        if (isRecChannel) {
            if (!hasMoreData && (list == null || list.isEmpty())) {
                AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
                    override fun run() {
                        playerViewController?.release()
                    }
                })
            }
        } else if (!hasMoreData) {
            if (list != null && list.isNotEmpty() && list[0] is RecFollowVideoDocument) {
                (list as? ArrayList<Any?>)?.add(0, RecFollowVideoDocument(true))
                changeLayoutManager(false, false)
            } else {
                changeLayoutManager(true, !(list == null || list.isEmpty()))
            }
        } else {
            changeLayoutManager(true, !(list == null || list.isEmpty()))
        }
    }

    private fun changeLayoutManager(usePagerLayout: Boolean, hasData: Boolean) {
        AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
            override fun run() {
                if (hasData) {
                    commonRecyclerLayout.enableLoadMore()
                } else {
                    commonRecyclerLayout.disableLoadMore()
                }
                if (usePagerLayout) {
                    removeCoverView()
                    // 防止推荐流被重复设置layoutManager
                    if (commonRecyclerLayout.getLayoutManager() !is ViewPagerLayoutManager) {
                        // layout type 3 installs the ViewPagerLayoutManager
                        commonRecyclerLayout.setLayoutType(3)
                        (commonRecyclerLayout.getLayoutManager() as? ViewPagerLayoutManager)?.setOnViewPagerListener(mViewPagerListener)
                        if (commonRecyclerLayout.getLayoutManager() is ViewPagerLayoutManager) {
                            (commonRecyclerLayout.getLayoutManager() as? ViewPagerLayoutManager)?.attachToRecyclerView(commonRecyclerLayout.getCommonRecyclerView() as RecyclerView?)
                        }
                    }
                } else {
                    addCoverView()
                    commonRecyclerLayout.disableLoadMore()
                    if (commonRecyclerLayout.getLayoutManager() is ViewPagerLayoutManager) {
                        if (commonRecyclerLayout.getLayoutManager() is ViewPagerLayoutManager) {
                            (commonRecyclerLayout.getLayoutManager() as? ViewPagerLayoutManager)?.detachFromRecyclerView(commonRecyclerLayout.getCommonRecyclerView() as RecyclerView?)
                        }

                        commonRecyclerLayout.setLayoutType(1)
                    }

                }
            }
        })
    }

    private fun addCoverView() {
        if (mCoverView == null) {
            mCoverView = View(context)
            mCoverView!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        } else if (mCoverView!!.parent != null) {
            return
        }
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(80f))
        layoutParams.gravity = Gravity.TOP
        commonRecyclerLayout.getRefreshLayout().addView(mCoverView, 1, layoutParams)
    }

    private fun removeCoverView() {
        (mCoverView?.parent as? ViewGroup)?.removeView(mCoverView)
    }

    override fun onStartPlay(video: Video?, position: Int) {
        if (isRecChannel && video != null && !video.isAd) {
            updatePlayingUserInfo(video)
        }
        LiveEventBus.get("home_pager_scroll", HomeEvents.PAGER_SCROLL_TYPE).post(video != null && !video.isAd && !video.isEpisode)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        mCurrentVideo?.let { video ->
            LiveEventBus.get("home_pager_scroll", HomeEvents.PAGER_SCROLL_TYPE).post(!video.isAd)
        }
        if (isRecChannel) {
            checkShowLotteryCarouselView()
        }
        recommendDotProxy.dotPageVisible(isRecChannel)
    }

    override fun onVideoAvatarClicked(context: Context, position: Int, video: Video, viewObject: ViewObject<*>) {
        if (isRecChannel) {
            LiveEventBus.get("home_select_user_page").post("")
        } else {
            openUserProfilePage(context, video.userInfo)
        }
        recommendDotProxy.dotAvatarClick(isRecChannel)
    }

    override fun onWatchEpisodeClicked(context: Context, position: Int, video: Video, viewObject: ViewObject<*>) {
        openEpisodeVideoListPage(context, video)
        recommendDotProxy.dotWatchEpisodeClick(video)
    }

    private fun openEpisodeVideoListPage(context: Context, video: Video) {
        val myVideoIntentBuilder = DefaultUriRequest(context, "/video_list")
        myVideoIntentBuilder.putExtra("episodeId", video.episodeId)
        myVideoIntentBuilder.putExtra("order", video.order)
        myVideoIntentBuilder.putExtra("videoId", video.videoId)
        myVideoIntentBuilder.putExtra("myVideoUser", video.userInfo?.userId)
        myVideoIntentBuilder.putExtra("userInfo", video.userInfo as Parcelable?)
        myVideoIntentBuilder.start()
    }

    override fun onFollowResult(followed: Boolean, video: Video, viewObject: ViewObject<*>) {
        super.onFollowResult(followed, video, viewObject)
        video.userInfo?.isFollowedBy = followed
        if (isRecChannel) {
            val indexOf = commonRecyclerLayout.getAdapter().indexOf(viewObject)
            if (indexOf >= 0) {
                commonRecyclerLayout.getAdapter().notifyItemChanged(indexOf)
            }
        } else if (video.userInfo != null) {
            notifyVideoAuthorFollowStatus(video.userInfo!!)
        }
        if (followed) {
            LiveEventBus.get("follow_bool", Boolean::class.java).post(followed)
            LiveEventBus.get("follow_video", Video::class.java).post(video)
            recommendDotProxy.dotFollowSuccess(isRecChannel)
        }
    }

    fun onRecVideoClick(context: Context, position: Int, video: Video, viewObject: ViewObject<*>) {
        val intentBuilder = DefaultUriRequest(context, "/video_list")
        intentBuilder.putExtra("myVideoType", "")
        intentBuilder.putExtra("myVideoCurrent", video as Parcelable)
        intentBuilder.putExtra("userInfo", video.userInfo as Parcelable?)
        intentBuilder.putExtra("single_video", true)
        intentBuilder.start()
        O2OStatistics.report("", "", "", null)
    }

    fun onRecUserClick(context: Context, position: Int, userInfo: UserInfo, viewObject: ViewObject<*>) {
        mRecUserInfo = userInfo
        openUserProfilePage(context, userInfo)
    }

    fun onRecUserFollowClick(context: Context, position: Int, userInfo: UserInfo, viewObject: ViewObject<*>) {
        val userCacheProvider = UserCacheProvider.getUserService() ?: return
        val desireFollowStatus = !userInfo.isFollowedBy
        userCacheProvider.followUser(desireFollowStatus, userInfo.userId ?: "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(object : Consumer<ModelBase<JsonObject>> {
            @Throws(Exception::class)
            override fun accept(modelBase: ModelBase<JsonObject>) {
                if (modelBase.status == 200) {
                    if (modelBase.data.get("success").asBoolean) {
                        userInfo.isFollowedBy = desireFollowStatus
                        notifyRecUserFollowStatus(userInfo)
                        LiveEventBus.get("follow_bool", Boolean::class.java).post(userInfo.isFollowedBy)
                        dotFollow(desireFollowStatus)
                    } else {
                        ToastUtils.showShort(if (desireFollowStatus) R.string.followed_failed else R.string.unFollowed_failed)
                    }
                } else {
                    ToastUtils.showShort(if (desireFollowStatus) R.string.followed_failed else R.string.unFollowed_failed)
                }
            }
        }, Consumer<Throwable> { throwable -> throwable.printStackTrace() })
    }

    private fun dotFollow(followed: Boolean) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("source", "")
        if (followed) {
            O2OStatistics.report("", "", "", jsonObject.toString())
        } else {
            O2OStatistics.report("", "", "", jsonObject.toString())
        }
    }

    private fun notifyRecUserFollowStatus(userInfo: UserInfo) {
        val commonRecyclerLayout = commonRecyclerLayout
        val list = commonRecyclerLayout.getAdapter().getList()
        val it = list.iterator()
        var index = 0
        loop@ while (it.hasNext()) {
            val next = it.next()
            val document = next.data as RecFollowVideoDocument
            if (userInfo == document.userInfo) {
                commonRecyclerLayout.getAdapter().notifyItemChanged(index)
                break@loop
            } else {
                index++
            }
        }
    }

    private fun checkShowLotteryCarouselView() {
        val shouldShow = inShowTimeZone()
        if (lotteryPresenter != null && lotteryPresenter!!.isShowing()) {
            if (!shouldShow) {
                lotteryPresenter!!.destroy()
                lotteryPresenter = null
            }
        } else if (shouldShow) {
            var layout = findFragmentContainerParent()
            if (layout == null) {
                layout = mRootView
            }
            if (layout != null) {
                if (lotteryPresenter == null) {
                    lotteryPresenter = LotteryPresenterImpl()
                    lotteryPresenter!!.attachView(LotteryCarouselView(layout))
                }
                lotteryPresenter!!.show()
            }
        }
    }

    private fun inShowTimeZone(): Boolean {
        val currentHour = DatePickerUtils.getHourOfDay(Date(TimeProvider.currentTimeMillis()))
        return currentHour >= LotteryConfig.getInstance().showStartHour && currentHour < LotteryConfig.getInstance().showEndHour
    }

    override fun onDestroyView() {
        if (isRecChannel) {
            if (activity is CommonViewPager.TouchDelegateProvider) {
                (activity as CommonViewPager.TouchDelegateProvider).setTouchDelegate(null)
            }
            AdManager.clear()
            CommentManager.clear()
            VideoStatHelper.clear()
            TopicStore.clear()
        }
        if (lotteryPresenter != null) {
            lotteryPresenter!!.destroy()
            lotteryPresenter = null
        }
        super.onDestroyView()
    }
}
