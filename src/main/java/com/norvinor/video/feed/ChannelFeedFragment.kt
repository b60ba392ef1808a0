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
import com.norvinor.video.feed.data.VideoFeedDataSource
import com.norvinor.video.feed.export.model.RecFollowVideoDocument
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.stat.VideoStatHelper
import com.norvinor.video.feed.topic.TopicStore
import com.norvinor.video.feed.vo.FakeHeaderViewObject
import com.norvinor.video.feed.vo.RecFollowVideoViewObject
import com.norvinor.video.feed.vo.VideoViewObject
import com.norvinor.video.feed.widget.view.LotteryView
import com.norvinor.video.home.export.PrimitiveTypes
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.export.service.UserCacheProvider
import com.galbelix.ad.AdManager
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.activity.ServerClock
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.date_picker.DatePickerUtils
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamView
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
    private var lotteryPresenter: LotteryContract.Presenter? = null
    private var mTouchSlop = 0
    private var mCoverView: View? = null


    // Returns 2 to take over a left swipe on an episode video, 1 while following the gesture, 0 to ignore it.
    private inner class SlideTouchDelegate : CommonViewPager.TouchDelegate {
        private var downX = 0f
        private var downY = 0f
        private var slideLeft = false
        private val invalidPointerId = -1
        private var activePointerId = invalidPointerId

        override fun interceptTouch(motionEvent: MotionEvent): Int {
            if (isSupportVisible && mCurrentVideo != null && mCurrentVideo!!.isTube) {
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

        override fun dispatchTouch(motionEvent: MotionEvent): Int {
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

    fun getO2OSourceForUserPage(): String {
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
                    CoinRecheckChecker().checkDialog(activity as AppCompatActivity, true)
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe(Consumer<Boolean> { }, Consumer<Throwable> { throwable -> throwable.printStackTrace() })
                }
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        mTouchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        initListener()
        setPullToRefreshEnable(true)
        super.onViewCreated(view, bundle)
        if (isRecChannel) {
            if (activity is CommonViewPager.TouchDelegateListener) {
                (activity as CommonViewPager.TouchDelegateListener).onTouchDelegateChanged(mTouchDelegate)
            }
        } else {
            // Header item (type 0) and regular items (type 1) of the recommended follow list
            infoStreamPresenter.viewObjectCreator.registerItemFactory(RecFollowVideoDocument::class.java,
                    { document: RecFollowVideoDocument -> if (document.isHeader) 0 else 1 }, 0,
                    { document: RecFollowVideoDocument, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory ->
                        FakeHeaderViewObject(context, document, actionDelegateFactory, viewObjectFactory)
                    })
            infoStreamPresenter.viewObjectCreator.registerItemFactory(RecFollowVideoDocument::class.java,
                    { document: RecFollowVideoDocument -> if (document.isHeader) 0 else 1 }, 1,
                    { document: RecFollowVideoDocument, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory ->
                        RecFollowVideoViewObject(context, document, actionDelegateFactory, viewObjectFactory)
                    })
            infoStreamPresenter.viewObjectRegistry.registerAction(R.id.vo_action_rec_video_click, Video::class.java, ::onRecVideoClick)
            infoStreamPresenter.viewObjectRegistry.registerAction(R.id.vo_action_rec_user_click, UserInfo::class.java, ::onRecUserClick)
            infoStreamPresenter.viewObjectRegistry.registerAction(R.id.vo_action_rec_user_follow_click, UserInfo::class.java, ::onRecUserFollowClick)
        }
    }

    override fun createFeedDataSource(): VideoFeedDataSource {
        val feedDataSource = super.createFeedDataSource() as VideoFeedDataSource
        feedDataSource.setSourceType(if (channel == "rec") VideoFeedDataSource.SourceType.RECOMMEND else VideoFeedDataSource.SourceType.FOCUS)
        return feedDataSource
    }



    override fun createVideoObject(video: Video, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
        val viewObject = super.createVideoObject(video, context, actionDelegateFactory, viewObjectFactory)
        (viewObject as? VideoViewObject)?.setVideoCreateTimeVisibility(!isRecChannel)
        return viewObject
    }

    override fun onLazyInit() {
        super.onLazyInit()
        // Only a lazily loaded channel requests its data here
        if (!mIsLazyLoad) {
            return
        }
        if (isLogin()) {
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

    override fun getRefreshLister(): InfoStreamView.Callback {
        return object : InfoStreamView.Callback {
            override fun onLoadMore() {
                recommendDotProxy.sendEmptyEventAlt()
            }

            override fun onRefresh() {
                if (isRecChannel) {
                    CommentManager.clear()
                }
                recommendDotProxy.sendEmptyEvent()
            }
        }
    }

    private fun initListener() {
        LiveEventBus.get<Any>("home_bottom_refresh").observe(this, Observer<Any?> {
            if (isSupportVisible) {
                mIsRefreshByButton = true
                infoStreamPresenter?.start(true)
                recommendDotProxy.sendEmptyEvent()
            }
        })
        LiveEventBus.get("follow_userInfo", UserInfo::class.java).observe(this, Observer { userInfo: UserInfo ->
            if (mCurrentVideo != null && mCurrentVideo!!.userInfo == userInfo) {
                mCurrentVideo!!.userInfo = userInfo
                if (isRecChannel) {
                    commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(mCurrentPosition)
                } else {
                    notifyVideoAuthorFollowStatus(userInfo)
                }

            } else if (mRecUserInfo != null && mRecUserInfo == userInfo) {
                mRecUserInfo!!.isFollowedBy = userInfo.isFollowedBy
                notifyRecUserFollowStatus(mRecUserInfo!!)
            }
        })
        infoStreamPresenter.setLoadListener(object : InfoStreamContract.LoadListener {
            override fun onLoadFinished() {
                LiveEventBus.get<Any>("feed_refresh_end").post(channel)
                val adapter = commonRecyclerLayout.commonRecyclerView.adapter
                if (adapter.items.isEmpty()) {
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
                LiveEventBus.get<Any>("feed_refresh_end").post(channel)
            }
        })
        mLikeAwardController?.observeEvents(this)
    }

    private fun notifyVideoAuthorFollowStatus(userInfo: UserInfo) {
        val iterator = commonRecyclerLayout.commonRecyclerView.adapter.items.iterator()
        while (iterator.hasNext()) {
            val video = iterator.next().data as Video
            if (video.userInfo == userInfo) {
                video.userInfo?.isFollowedBy = userInfo.isFollowedBy
            }
        }
        commonRecyclerLayout.commonRecyclerView.adapter.notifyItemRangeChanged(0, commonRecyclerLayout.commonRecyclerView.adapter.items.size)
    }

    override fun onDataLoaded(list: List<Any?>?, hasMoreData: Boolean, loadType: InfoStreamContract.LoadType) {
        super.onDataLoaded(list, hasMoreData, loadType)
        if (isRecChannel) {
            if (!hasMoreData && (list == null || list.isEmpty())) {
                AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
                    override fun run() {
                        playerService?.releasePlayerView()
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
                    commonRecyclerLayout.commonRecyclerView.enableLoadMore()
                } else {
                    commonRecyclerLayout.commonRecyclerView.disableLoadMore()
                }
                if (usePagerLayout) {
                    removeCoverView()
                    // 防止推荐流被重复设置layoutManager
                    if (commonRecyclerLayout.commonRecyclerView.layoutManager !is ViewPagerLayoutManager) {
                        // layout type 3 installs the ViewPagerLayoutManager
                        commonRecyclerLayout.commonRecyclerView.setLayoutType(3)
                        (commonRecyclerLayout.commonRecyclerView.layoutManager as? ViewPagerLayoutManager)?.setOnViewPagerListener(mViewPagerListener)
                        if (commonRecyclerLayout.commonRecyclerView.layoutManager is ViewPagerLayoutManager) {
                            (commonRecyclerLayout.commonRecyclerView.layoutManager as? ViewPagerLayoutManager)?.attachToRecyclerView(commonRecyclerLayout.getCommonRecyclerView() as RecyclerView?)
                        }
                    }
                } else {
                    addCoverView()
                    commonRecyclerLayout.commonRecyclerView.disableLoadMore()
                    if (commonRecyclerLayout.commonRecyclerView.layoutManager is ViewPagerLayoutManager) {
                        if (commonRecyclerLayout.commonRecyclerView.layoutManager is ViewPagerLayoutManager) {
                            (commonRecyclerLayout.commonRecyclerView.layoutManager as? ViewPagerLayoutManager)?.detachFromRecyclerView(commonRecyclerLayout.getCommonRecyclerView() as RecyclerView?)
                        }

                        commonRecyclerLayout.commonRecyclerView.setLayoutType(1)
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
        commonRecyclerLayout.addView(mCoverView, 1, layoutParams)
    }

    private fun removeCoverView() {
        (mCoverView?.parent as? ViewGroup)?.removeView(mCoverView)
    }

    override fun onStartPlay(video: Video?, position: Int) {
        if (isRecChannel && video != null && !video.hasAd()) {
            updatePlayingUserInfo(video)
        }
        LiveEventBus.get("home_pager_scroll", PrimitiveTypes.booleanType).post(video != null && !video.hasAd() && !video.isTube)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        mCurrentVideo?.let { video ->
            LiveEventBus.get("home_pager_scroll", PrimitiveTypes.booleanType).post(!video.hasAd())
        }
        if (isRecChannel) {
            checkShowLotteryCarouselView()
        }
        recommendDotProxy.sendEmptyEvent()
    }

    override fun onVideoAvatarClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        if (isRecChannel) {
            LiveEventBus.get<Any>("home_select_user_page").post("")
        } else {
            openUserProfilePage(context, video)
        }
        recommendDotProxy.sendEmptyEvent()
    }

    override fun onWatchEpisodeClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        openEpisodeVideoListPage(context, video)
        recommendDotProxy.reportEnterEpisodeList(video)
    }

    private fun openEpisodeVideoListPage(context: Context, video: Video) {
        val myVideoIntentBuilder = DefaultUriRequest(context, "/video_list")
        myVideoIntentBuilder.putExtra("episodeId", video.topicId)
        myVideoIntentBuilder.putExtra("order", video.order)
        myVideoIntentBuilder.putExtra("videoId", video.videoId)
        myVideoIntentBuilder.putExtra("myVideoUser", video.userInfo?.userId)
        myVideoIntentBuilder.putExtra("userInfo", video.userInfo as Parcelable?)
        myVideoIntentBuilder.start()
    }

    override fun onFollowResult(followed: Boolean, video: Video, viewObject: BaseViewObject<*>) {
        super.onFollowResult(followed, video, viewObject)
        video.userInfo?.isFollowedBy = followed
        if (isRecChannel) {
            val indexOf = commonRecyclerLayout.commonRecyclerView.adapter.items.indexOf(viewObject)
            if (indexOf >= 0) {
                commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(indexOf)
            }
        } else if (video.userInfo != null) {
            notifyVideoAuthorFollowStatus(video.userInfo!!)
        }
        if (followed) {
            LiveEventBus.get("follow_bool", Boolean::class.java).post(followed)
            LiveEventBus.get("follow_video", Video::class.java).post(video)
            recommendDotProxy.sendEmptyEvent()
        }
    }

    fun onRecVideoClick(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        val intentBuilder = DefaultUriRequest(context, "/video_list")
        intentBuilder.putExtra("myVideoType", "")
        intentBuilder.putExtra("myVideoCurrent", video as Parcelable)
        intentBuilder.putExtra("userInfo", video.userInfo as Parcelable?)
        intentBuilder.putExtra("single_video", true)
        intentBuilder.start()
        O2OEventTracker.reportSimpleEvent("", "", "", null)
    }

    fun onRecUserClick(context: Context, position: Int, userInfo: UserInfo, viewObject: BaseViewObject<*>) {
        mRecUserInfo = userInfo
        DefaultUriRequest(context, "/user").putExtra("userId", userInfo.userId).start()
    }

    fun onRecUserFollowClick(context: Context, position: Int, userInfo: UserInfo, viewObject: BaseViewObject<*>) {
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
            O2OEventTracker.reportSimpleEvent("", "", "", jsonObject.toString())
        } else {
            O2OEventTracker.reportSimpleEvent("", "", "", jsonObject.toString())
        }
    }

    private fun notifyRecUserFollowStatus(userInfo: UserInfo) {
        val commonRecyclerLayout = commonRecyclerLayout
        val list = commonRecyclerLayout.commonRecyclerView.adapter.items
        val it = list.iterator()
        var index = 0
        loop@ while (it.hasNext()) {
            val next = it.next()
            val document = next.data as RecFollowVideoDocument
            if (userInfo == document.userInfo) {
                commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(index)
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
                lotteryPresenter!!.release()
                lotteryPresenter = null
            }
        } else if (shouldShow) {
            var layout = findFragmentContainerParent()
            if (layout == null) {
                layout = mRootView
            }
            if (layout != null) {
                if (lotteryPresenter == null) {
                    lotteryPresenter = LotteryPresenter()
                    lotteryPresenter!!.attachView(LotteryView(layout))
                }
                lotteryPresenter!!.show()
            }
        }
    }

    private fun inShowTimeZone(): Boolean {
        val currentHour = DatePickerUtils.getHourOfDay(Date(ServerClock.now()))
        return currentHour >= LotteryConfig.getInstance().showStartHour && currentHour < LotteryConfig.getInstance().showEndHour
    }

    override fun onDestroyView() {
        if (isRecChannel) {
            if (activity is CommonViewPager.TouchDelegateListener) {
                (activity as CommonViewPager.TouchDelegateListener).onTouchDelegateChanged(null)
            }
            AdManager.clear()
            CommentManager.clear()
            VideoStatHelper.clear()
            TopicStore.clear()
        }
        if (lotteryPresenter != null) {
            lotteryPresenter!!.release()
            lotteryPresenter = null
        }
        super.onDestroyView()
    }
}
