/*
 * Drives the home page's recommend video feed tab. It links the feed to other screens through
 * event-bus channels: a bottom-button refresh restarts the feed presenter, and every load end
 * posts "feed_refresh_end". On playback start and on becoming visible, it posts to
 * "home_pager_scroll" whether the current video is a non-ad, non-tube video. A touch delegate
 * handed to the activity turns a left swipe on a tube video into opening its episode list. A
 * lottery carousel is shown from a configured hour until midnight, checked again on each
 * visibility, and released with the view.
 */
package com.norvinor.video.feed

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.widget.view.LotteryView
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.date_picker.DatePickerUtils
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.norvinor.video.home.export.PrimitiveTypes
import com.sankuai.waimai.router.common.DefaultUriRequest
import java.util.Date

class RecommendFragment : BaseVideoFeedFragment() {

    companion object {
        const val TAG_FRAGMENT = "recommend_page"
    }

    override fun getFragmentTitle() = "main_recommend"
    override fun getO2OPath() = "主页_推荐"
    override fun getTagName() = TAG_FRAGMENT

    /**
     * Minimum leftward distance in pixels a swipe must exceed, along with the touch slop, before
     * the delegate claims it.
     */
    private val mMinSlideLeft = com.xiaomi.bn.utils.coreutils.DensityUtil.dp2px(10f)
    private val mTouchDelegate = SlideTouchDelegate(this)

    /**
     * Stays zero until onViewCreated reads the scaled touch slop, so before that only
     * mMinSlideLeft limits a swipe.
     */
    private var mTouchSlop = 0
    private var lotteryPresenter: LotteryContract.Presenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val configuration = ViewConfiguration.get(requireContext())
        mTouchSlop = configuration.scaledTouchSlop
        initIfPageInHome()
        setPullToRefreshEnable(true)
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        // The delegate is only handed over when the activity implements the listener; otherwise
        // swipes are never intercepted.
        if (activity is CommonViewPager.TouchDelegateListener) {
            (activity as CommonViewPager.TouchDelegateListener).onTouchDelegateChanged(mTouchDelegate)
        }
    }

    private fun initIfPageInHome() {
        // Bound to the view lifecycle, so the observer goes away with the view. The flag is set
        // before the restart so the load started here counts as a button refresh.
        LiveEventBus.get<Any>("home_bottom_refresh").observe(viewLifecycleOwner, object : Observer<Any> {
            override fun onChanged(o: Any?) {
                mIsRefreshByButton = true
                infoStreamPresenter?.start(true)
            }
        })

        // Both outcomes post "feed_refresh_end" with an empty payload, but only a finished load
        // clears mIsRefreshByButton; after a failure it stays true.
        infoStreamPresenter.setLoadListener(object : InfoStreamContract.LoadListener {
            override fun onLoadFailed() {
                LiveEventBus.get<Any>("feed_refresh_end").post("")
            }

            override fun onLoadFinished() {
                mIsRefreshByButton = false
                LiveEventBus.get<Any>("feed_refresh_end").post("")
            }
        })

        mLikeAwardController?.observeEvents(viewLifecycleOwner)
    }

    override fun onStartPlay(video: Video?, position: Int) {
        if (video != null) {
            // Playing user info is only updated for non-ad videos.
            if (!video.hasAd()) {
                updatePlayingUserInfo(video)
            }
        }
        // Posts true only for a non-null, non-ad, non-tube video. For example, a null video or a
        // tube video posts false.
        LiveEventBus.get("home_pager_scroll",
                PrimitiveTypes.booleanType)
                .post(video != null &&
                        !video.hasAd() &&
                        !video.isTube)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // With no current video nothing is posted, and the last posted value stays in effect.
        if (mCurrentVideo != null) {
            var canPlay = false
            val video = mCurrentVideo
            if (video != null && !video.hasAd() && !video.isTube) {
                canPlay = true
            }
            LiveEventBus.get("home_pager_scroll", PrimitiveTypes.booleanType).post(canPlay)
        }

        checkShowLotteryCarouselView()
    }

    /**
     * Ignores its arguments and only posts an empty event to "home_select_user_page".
     */
    override fun onVideoAvatarClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        LiveEventBus.get<Any>("home_select_user_page").post("")
    }

    // A left swipe on an episode video is intercepted and opens its episode list on release.
    private class SlideTouchDelegate(private val fragment: RecommendFragment) : CommonViewPager.TouchDelegate {

        private var downX: Float = 0.toFloat()
        private var downY: Float = 0.toFloat()
        private var slideStarted: Boolean = false

        private val INVALID_POINTER_ID = -1

        private var activePointerId = INVALID_POINTER_ID

        /**
         * Returns 0 when the fragment is hidden, the current video is not a tube, or a pointer
         * lookup throws. Returns 2 once a qualifying left slide is seen, and 1 otherwise.
         */
        override fun interceptTouch(ev: MotionEvent): Int {
            if (!fragment.isSupportVisible || fragment.mCurrentVideo == null || !fragment.mCurrentVideo!!.isTube) {
                return 0
            }
            try {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = ev.x
                        downY = ev.y
                        slideStarted = false
                        activePointerId = ev.getPointerId(0)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // If the pointer recorded on ACTION_DOWN is no longer in the event,
                        // tracking falls back to the first pointer.
                        var pointerIndex = ev.findPointerIndex(activePointerId)
                        if (pointerIndex < 0 || pointerIndex >= ev.pointerCount) {
                            activePointerId = ev.getPointerId(0)
                            pointerIndex = 0
                        }
                        val scrollX = ev.getX(pointerIndex) - downX
                        val xDiff = Math.abs(scrollX)
                        val yDiff = Math.abs(ev.getY(pointerIndex) - downY)
                        // For example, with a slop of 8 px and mMinSlideLeft of 30 px, a move from
                        // x=300 to x=260 with 10 px of vertical drift gives scrollX=-40 and
                        // xDiff=40. That beats 10, 8 and 30, so it returns 2.
                        if (scrollX < 0 && xDiff > yDiff && xDiff > fragment.mTouchSlop && xDiff > fragment.mMinSlideLeft) {
                            slideStarted = true
                            return 2
                        }
                    }
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                return 0
            }

            return 1
        }

        /**
         * Opens the episode list only on the ACTION_UP that ends a claimed slide. The flag is
         * reset on every ACTION_UP, and the method always returns 0.
         */
        override fun dispatchTouch(ev: MotionEvent): Int {
            when (ev.action) {
                MotionEvent.ACTION_UP -> {
                    if (slideStarted && fragment.context != null && fragment.mCurrentVideo != null) {
                        fragment.openEpisodeVideoListPage(fragment.context!!, fragment.mCurrentVideo!!)
                    }
                    slideStarted = false
                }
            }
            return 0
        }
    }

    override fun onWatchEpisodeClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        openEpisodeVideoListPage(context, video)
        recommendDotProxy.reportEnterEpisodeList(video)
    }

    /**
     * playPosition is put as null when no player service is available.
     */
    private fun openEpisodeVideoListPage(context: Context, video: Video) {
        val request = DefaultUriRequest(context, "/video_list")
        request.putExtra("episodeId", video.topicId)
        request.putExtra("order", video.order)
        request.putExtra("videoId", video.videoId)
        request.putExtra("myVideoUser", video.authorInfo?.userId)
        request.putExtra("playPosition", playerService?.getPlayPosition())
        request.start()
    }

    private fun checkShowLotteryCarouselView() {
        val showInTimeZone = inShowTimeZone()
        // Already showing: only torn down once outside the show hours
        val needExist =
                lotteryPresenter != null && lotteryPresenter!!.isShowing()
        // A presenter that exists but is not showing falls through to the show branch and is
        // reused instead of recreated.
        if (needExist) {
            if (!showInTimeZone) {
                lotteryPresenter?.release()
                lotteryPresenter = null
            }
        } else if (showInTimeZone) {
            // The carousel attaches to the container parent if one is found, else to mRootView;
            // with neither, nothing is shown.
            var lotteryRootView: ConstraintLayout? = findFragmentContainerParent()
            if (lotteryRootView == null) {
                lotteryRootView = mRootView
            }
            if (lotteryRootView != null) {
                if (lotteryPresenter == null) {
                    lotteryPresenter = LotteryPresenter()
                    lotteryPresenter?.attachView(LotteryView(lotteryRootView))
                }
                lotteryPresenter?.show()
            }
        }
    }

    private fun inShowTimeZone(): Boolean {
        val now = com.galbelix.commonbase.activity.ServerClock.now()
        val hourOfDay = DatePickerUtils.getHourOfDay(Date(now))
        val lotteryStartTime = com.galbelix.commonbase.device.CommonPrefs.getInt("lottery_begin_time", 20)
        // Shows from the begin hour to 23 inclusive. With the default of 20, hours 20 to 23 return
        // true. A stored value above 23 makes the range empty.
        return hourOfDay in lotteryStartTime..(24 - 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released here as well, since the presenter's view belongs to the destroyed layout.
        lotteryPresenter?.release()
        lotteryPresenter = null
    }
}
