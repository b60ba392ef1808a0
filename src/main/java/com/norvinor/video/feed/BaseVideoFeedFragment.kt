/*
 * Runs a vertically paged short-video feed. The base onCreateView builds the list and the
 * info-stream presenter. A pager listener plays whichever page settles, and startPlay, pausePlay
 * and resumePlay drive the shared player service as the fragment's visibility changes. Likes,
 * coins, comments and shares go out through LikeAwardController, the comment dialog and the
 * account service. Their results come back through the LikeCallbacks and CommentResultListener
 * overrides, which patch the Video at a position and refresh that row. mCurrentPosition and
 * mCurrentVideo are the state all these paths share: startPlay and state restore set them
 * together, and the other callbacks read them to find the current item. Subclasses supply
 * getO2OPath and may replace the data source, item creation and the empty hooks at the end of the
 * class. The small handler and consumer types after the class wrap single calls as function
 * objects.
 */
package com.norvinor.video.feed

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bikan.reading.social.share.ShareCallback
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.manager.CoinCache
import com.norvinor.video.coin.manager.CoinManager
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.RewardModel
import com.norvinor.video.coin.model.CarouselMsgModel
import com.norvinor.video.feed.cache.PostedCommentCache
import com.norvinor.video.feed.cache.VideoIdSet
import com.norvinor.video.feed.comment.CommentDialogFragment
import com.norvinor.video.feed.comment.model.Comment
import com.norvinor.video.feed.data.VideoFeedDataSource
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.like.FeedLikePresenter
import com.norvinor.video.feed.like.LikeAwardController
import com.norvinor.video.feed.like.LikeCallbacks
import com.norvinor.video.feed.vo.VideoViewObject
import com.norvinor.video.feed.widget.view.LikeListView
import com.norvinor.video.feed.widget.view.RingProgressBar
import com.norvinor.video.player.export.PlayerExportService
import com.norvinor.video.player.export.PlayerRequestBuilder
import com.norvinor.video.player.export.PlayerProvider
import com.norvinor.video.player.export.PlayerTrackTask
import com.norvinor.video.user.export.model.UserBridge
import com.norvinor.video.user.export.router.UserModuleProvider
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.account.export.service.AccountService
import com.galbelix.ad.reward.AdServiceFactory
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.util.BaseTypeUtils
import com.galbelix.commonbase.util.ShareUtils
import com.galbelix.commonres.widget.drag_scale_panel.DrawerLayoutEx
import com.galbelix.feedlist.common_recycler_layout.RefreshLayoutParam
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamFragmentBase
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamPresenter
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamView
import com.galbelix.feedlist.info_stream_architecutre.data.FeedRepository
import com.galbelix.feedlist.info_stream_architecutre.state.PageState
import com.galbelix.feedlist.view.OnViewPagerListener
import com.galbelix.feedlist.view.ViewPagerLayoutManager
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.tencent.matrix.trace.core.AppMethodBeat
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.belralin.playersdk.videoplayer.events.DefaultPlaybackListener
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.belralin.playersdk.videoplayer.player.PlayerState
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ClickUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.coreutils.WeakHandler
import com.xiaomi.bn.utils.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Implements LikeCallbacks so the like controller created in onCreate can report likes and author
 * coins back with a video id and position. Implements CommentResultListener so the single comment
 * dialog can report posted comments. Each callback checks that the item at the given position
 * still has the same video id before changing it, because items can move.
 */
abstract class BaseVideoFeedFragment : InfoStreamFragmentBase(), View.OnClickListener,
    CommentDialogFragment.CommentResultListener, LikeCallbacks {

    /**
     * Holds the Robust redirect used by every PatchProxy.proxy call in this class. When an
     * installed patch reports isSupported, the method returns at once: void methods skip their
     * body, and the others return the patch's result instead of running their own code.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Number of items past the first visible one that preCacheVideo also looks at, so one pass
     * checks up to four positions, the visible one included.
     */
    private val PRE_CACHE_COUNT = 3
    /**
     * Tag used for the page release and page select debug logs.
     */
    private val logTag: String = "RecommendFragment"

    /**
     * Adapter index of the page being played. It is saved in onSaveInstanceState and read back in
     * onCreateView, and most callbacks use it to find the current item. A subclass that inserts
     * items before it must shift it by the same count, or it will point at the wrong video.
     */
    internal var mCurrentPosition = 0
    /**
     * Video taken from the item at mCurrentPosition when startPlay last bound a page, or the video
     * restored from saved state. It is null when that item holds no Video.
     */
    internal var mCurrentVideo: Video? = null

    /**
     * Set when an ad item is closed and removed. On the next page release, checkAdCloseClicked
     * sees it, replays the current position after a short delay and clears it.
     */
    private var mIsVideoAdCloseClicked = false
    /**
     * When true, the next onInitComplete plays index 0 instead of mCurrentPosition, and the flag
     * is reset there.
     */
    internal var mIsRefreshByButton = false

    internal var mRootView: ConstraintLayout? = null
    /** Plays the page the pager settles on; kept to set again on a new pager layout. */
    internal var mViewPagerListener: OnViewPagerListener? = null
    /**
     * Created in onCreate with this fragment as its callbacks and the exposure reporter. It holds
     * coin progress, like state and reward UI for the bound video, and onDestroyView releases it.
     */
    internal var mLikeAwardController: LikeAwardController? = null
    internal var playerService: PlayerExportService? = null
    /**
     * Tracking listener for the video now playing. Each startPlay replaces it. unregisterTrackTask
     * and onDestroyView detach it, and onPause and onResume detach and reattach it.
     */
    private var mPlayerTrackTask: PlayerTrackTask? = null

    /**
     * Last scroll state recorded by the second scroll listener in onCreateView;
     * isClapViewClickable reads it.
     */
    private var state = 0

    /**
     * Exposure reporter. It is lateinit and created in onCreate, and onCreateView calls setPath on
     * it, so nothing may touch it before onCreate.
     */
    internal lateinit var recommendDotProxy: VideoExposureReporter
    private val accountService: AccountService? = AccountRouter.accountService

    /**
     * Runs the like-list carousel on the page on screen. getVideoLikeList starts it, and releasing
     * the current page stops it.
     */
    private var mCarouselPresenter: FeedLikePresenter = FeedLikePresenter()
    /**
     * A single dialog instance that is reused for every video. onDestroyView drops it after
     * clearing its references back to this fragment.
     */
    private var commentDialogFragment: CommentDialogFragment? = null

    /**
     * Handler for posted work such as the login guide; onDestroyView clears its whole queue.
     */
    internal var handler: WeakHandler = WeakHandler()

    /**
     * Added to the global playback dispatcher in onSupportVisible and removed in
     * onSupportInvisible, so it only hears player events while this feed is the visible one.
     */
    private val simplePlayerListener = object : DefaultPlaybackListener() {
        override fun onStateChanged(playerState: PlayerState?) {
            AppMethodBeat.i(14989)
            if (PatchProxy.proxy(arrayOf<Any?>(playerState), this, changeQuickRedirect, false, 273, arrayOf<Class<*>>(PlayerState::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(14989)
                return
            }
            // Coin tasks only run for logged-in users, so state changes are ignored while logged
            // out.
            if (!isLogin()) {
                AppMethodBeat.o(14989)
                return
            }
            if (playerState != null) {
                when (playerState) {
                    // Only STATE_ENDED passes true to stopCoinTask. Other playing states pass false,
                    // and ERROR or IDLE refresh the progress instead.
                    PlayerState.STATE_PLAYING, PlayerState.STATE_PAUSED, PlayerState.STATE_BUFFERING -> mLikeAwardController?.stopCoinTask(false)
                    PlayerState.STATE_ENDED -> mLikeAwardController?.stopCoinTask(true)
                    PlayerState.STATE_ERROR, PlayerState.STATE_IDLE -> mLikeAwardController?.refreshCoinProgress()
                    else -> {
                    }
                }
            }
            AppMethodBeat.o(14989)
        }

        override fun onVideoSizeChanged(videoWidth: Float, videoHeight: Float) {
            AppMethodBeat.i(14990)
            if (PatchProxy.proxy(arrayOf<Any?>(videoWidth, videoHeight), this, changeQuickRedirect, false, 274, arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(14990)
                return
            }
            // Assumes the size event belongs to the page at mCurrentPosition, since there is one
            // shared player.
            val viewObject = commonRecyclerLayout.commonRecyclerView.adapter.getItem(mCurrentPosition)
            val data = viewObject?.data
            val video = data as? Video

            if (video != null) {
                // Rebuild the item once when the real video aspect ratio differs from the declared one
                if (video.height > 0 && videoHeight > 0 && Math.abs(video.width.toFloat() / video.height - videoWidth / videoHeight) > 0.01f && !video.isSizeCorrected) {
                    video.isSizeCorrected = true
                    // Builds a new view object from the same Video through the presenter's creator
                    // and registry, then swaps it in at the old object's index so the row lays out
                    // again. If the creator returns null, the old item stays.
                    val videoViewObject = infoStreamPresenter.viewObjectCreator.create(video, context, infoStreamPresenter.viewObjectRegistry)
                    val adapter = commonRecyclerLayout.commonRecyclerView.adapter
                    if (videoViewObject != null) adapter.setItem(adapter.items.indexOf(viewObject), videoViewObject)
                }
                AppMethodBeat.o(14990)
                return
            }
            AppMethodBeat.o(14990)
        }

        override fun onProgress(position: Long, buffer: Long, duration: Int, percent: Int) {
            AppMethodBeat.i(14991)
            if (PatchProxy.proxy(arrayOf<Any?>(position, buffer, duration, percent), this, changeQuickRedirect, false, 275, arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(14991)
                return
            }
            // The follow-episode view appears for tube videos once 60% is played (the third value
            // is the progress per mille).
            if (duration >= 600) {
                val viewObject = commonRecyclerLayout.commonRecyclerView.adapter.getItem(mCurrentPosition)
                val data = viewObject?.data
                val video = data as? Video
                if (video == null) {
                    AppMethodBeat.o(14991)
                    return
                }
                // Only tube videos get the follow-episode view; other videos ignore progress.
                if (video.isTube) {
                    val videoViewObject = viewObject as? VideoViewObject
                    videoViewObject?.showFollowEpisodeView()
                }
            }
            AppMethodBeat.o(14991)
        }
    }

    /**
     * Registered with the account service in onViewCreated and removed in onDestroyView. It
     * receives each login and logout.
     */
    private val mLoginConsumer = object : Consumer<Boolean> {
        override fun accept(isLogin: Boolean) {
            AppMethodBeat.i(14968)
            handleLoginResult(isLogin)
            AppMethodBeat.o(14968)
        }

        fun handleLoginResult(isLogin: Boolean) {
            AppMethodBeat.i(14969)
            if (PatchProxy.proxy(arrayOf<Any?>(isLogin), this, changeQuickRedirect, false, 260, arrayOf<Class<*>>(java.lang.Boolean::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(14969)
                return
            }
            if (isLogin) {
                // Coin progress is refreshed only if a video is playing right now. A missing
                // player counts as not playing.
                if (playerService?.isPlaying() ?: false) {
                    mLikeAwardController?.refreshCoinProgress()
                }
                // Shows coin progress only to new users; a missing account service or user counts
                // as not new.
                AccountPrefs.setShowCoinProgress(accountService?.getUser()?.isNewUser ?: false)
                mLikeAwardController?.refreshCoinTask()
                mLikeAwardController?.refreshLike()?.showTaskGuide()
                CoinRewardManager.loadRewardConfig()

                // The recheck dialog needs an AppCompatActivity. If the host is another type, the
                // cast throws, and the catch sends the error to the tracker instead of failing the
                // login callback. AutoDispose ends the subscription with the fragment scope.
                val activity = getActivity()
                if (activity != null) {
                    try {
                        CoinRecheckChecker().checkDialog(activity as AppCompatActivity, true)
                                .`as`(AutoDispose.autoDisposable(scopeProvider))
                                .subscribe(Consumer<Boolean> { }, Consumer<Throwable> { it.printStackTrace() })
                    } catch (th: Throwable) {
                        AopAutoTrackHelper.trackException(th)
                    }
                }
            } else {
                // On logout, the coin task is stopped without completing it, the shared coin state
                // is reset, and VideoIdSet is cleared.
                mLikeAwardController?.stopCoinTask(false)
                resetCoinStatusOnLogout()
                VideoIdSet.clear()
            }
            // The subclass hook runs last, after the base handling, for both login and logout.
            onLoginResult(isLogin)
            AppMethodBeat.o(14969)
        }
    }

    /**
     * A missing account service counts as logged out.
     */
    internal fun isLogin(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 197, arrayOf<Class<*>>(), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return accountService?.isLogin() ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (PatchProxy.proxy(arrayOf<Any?>(outState), this, changeQuickRedirect, false, 198, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onSaveInstanceState(outState)
        // The position and video saved here are read back in onCreateView, before the list is
        // built, so the first onInitComplete resumes at the saved page.
        outState.putInt("currentPosition", mCurrentPosition)
        outState.putParcelable("currentVideo", mCurrentVideo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 199, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // The order is required: the reporter must exist before LikeAwardController, which
        // receives it, and before onCreateView calls setPath on it. context!! throws if the
        // fragment is not attached yet.
        playerService = PlayerProvider.player()
        recommendDotProxy = VideoExposureReporter()
        mLikeAwardController = LikeAwardController(context!!, this, recommendDotProxy)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 200, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)
        if (result.isSupported) {
            return result.result as View?
        }
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt("currentPosition")
            mCurrentVideo = savedInstanceState.getParcelable<Parcelable>("currentVideo") as Video?
        }

        // The reporter gets the subclass's path before any item is shown or exposed.
        recommendDotProxy.setPath(getO2OPath())
        mRootView = inflater.inflate(R.layout.layout_base_video_list, container, false) as ConstraintLayout
        commonRecyclerLayout = mRootView!!.findViewById(R.id.common_recycler_layout)
        commonRecyclerLayout.commonRecyclerView.setLayoutType(3)
        commonRecyclerLayout.commonRecyclerView.setVerticalScrollBarEnabled(false)
        // Mode 2 is View.OVER_SCROLL_NEVER, so no edge glow appears past the first or last video.
        commonRecyclerLayout.commonRecyclerView.setOverScrollMode(2)
        // Pull-to-refresh is enabled but does not start by itself; the first load comes from
        // infoStreamPresenter.start in onViewCreated.
        commonRecyclerLayout.setRefreshLayoutParam(RefreshLayoutParam().setRefreshEnabled(true).setAutoRefresh(false).setTriggerOffset(48).setColorSchemeColors(resources.getIntArray(R.array.material_colors)))
        // The view callbacks only send refresh and load-more events to the reporter; the presenter
        // does the loading itself.
        infoStreamPresenter = createPresenter(InfoStreamView(this, commonRecyclerLayout, object : InfoStreamView.Callback {
            override fun onRefresh() {
                AppMethodBeat.i(14975)
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 262, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14975)
                    return
                }
                recommendDotProxy.sendEmptyEvent()
                AppMethodBeat.o(14975)
            }

            override fun onLoadMore() {
                AppMethodBeat.i(14976)
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 263, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14976)
                    return
                }
                recommendDotProxy.sendEmptyEventAlt()
                AppMethodBeat.o(14976)
            }
        }))
        setLoadMoreEnable(true)
        // After each successful load, this listener precaches the next urls and calls
        // onVideoListEmpty when the adapter has no items. It also reloads the coin task when no
        // award index is held, which is -1 after logout.
        infoStreamPresenter.setLoadListener(object : InfoStreamContract.LoadListener {
            override fun onLoadFailed() {
            }

            override fun onLoadFinished() {
                AppMethodBeat.i(14977)
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 264, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14977)
                    return
                }
                preCacheVideo()
                if (commonRecyclerLayout.commonRecyclerView.adapter.items.isEmpty()) {
                    onVideoListEmpty()
                }
                if (CoinRewardManager.awardIndex == -1) {
                    mLikeAwardController?.refreshCoinTask()
                }
                AppMethodBeat.o(14977)
            }
        })
        // Precaches again each time scrolling comes to rest; state 0 is
        // RecyclerView.SCROLL_STATE_IDLE.
        commonRecyclerLayout.commonRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppMethodBeat.i(14978)
                if (PatchProxy.proxy(arrayOf<Any?>(recyclerView, newState), this, changeQuickRedirect, false, 265, arrayOf<Class<*>>(RecyclerView::class.java, Integer.TYPE), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14978)
                    return
                }
                if (newState == 0) {
                    preCacheVideo()
                }
                AppMethodBeat.o(14978)
            }
        })
        mViewPagerListener = object : OnViewPagerListener {
            // Set when the playing page is released. Selecting the same position again then
            // restarts play, instead of being skipped as already current.
            private var isReleased = false

            override fun onInitComplete() {
                AppMethodBeat.i(14979)
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 266, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14979)
                    return
                }
                // A button refresh starts again from index 0; in every other case play starts at
                // mCurrentPosition, which may come from restored state.
                if (mIsRefreshByButton) {
                    startPlay(0)
                    mIsRefreshByButton = false
                } else {
                    startPlay(mCurrentPosition)
                }
                AppMethodBeat.o(14979)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                AppMethodBeat.i(14980)
                if (PatchProxy.proxy(arrayOf<Any?>((if (isNext) 1 else 0).toByte(), position), this, changeQuickRedirect, false, 267, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14980)
                    return
                }
                // Only the release of the page being played tears down the coin task, carousel,
                // player view and track task. Releasing a neighbour page only runs the ad check
                // below.
                if (position == mCurrentPosition) {
                    Logger.d(logTag, "on page release $position")
                    mLikeAwardController?.stopCoinTask(false)
                    mCarouselPresenter.stopCarousel()
                    playerService?.releasePlayerView()
                    isReleased = true
                    unregisterTrackTask()
                }
                // Runs on every release, so that after an ad is removed, the page that slides into
                // its place starts playing.
                checkAdCloseClicked()
                AppMethodBeat.o(14980)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                AppMethodBeat.i(14981)
                if (PatchProxy.proxy(arrayOf<Any?>(position, (if (isBottom) 1 else 0).toByte()), this, changeQuickRedirect, false, 268, arrayOf<Class<*>>(Integer.TYPE, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14981)
                    return
                }
                // Plays when the page changed, or when the same page was released earlier. A
                // repeated select of a page that is already playing is ignored.
                if (mCurrentPosition != position || isReleased) {
                    Logger.d(logTag, "on page selected $position")
                    startPlay(position)
                    isReleased = false
                }
                AppMethodBeat.o(14981)
            }
        }
        (commonRecyclerLayout.commonRecyclerView.layoutManager as ViewPagerLayoutManager).setOnViewPagerListener(mViewPagerListener)
        // A second listener records every scroll state. State 1 is SCROLL_STATE_DRAGGING; it calls
        // onStop on the like controller as soon as the user starts a drag.
        commonRecyclerLayout.commonRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppMethodBeat.i(14982)
                if (PatchProxy.proxy(arrayOf<Any?>(recyclerView, newState), this, changeQuickRedirect, false, 269, arrayOf<Class<*>>(RecyclerView::class.java, Integer.TYPE), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14982)
                    return
                }
                super.onScrollStateChanged(recyclerView, newState)
                state = newState
                if (newState == 1) {
                    mLikeAwardController?.onStop()
                }
                AppMethodBeat.o(14982)
            }
        })
        return mRootView
    }

    /**
     * Works only on Wi-Fi. It gathers the urls of non-ad Video items from the first visible
     * position up to PRE_CACHE_COUNT past it, capped at the last index, and passes them to the
     * player in one call. With 7 items and the first visible at 5, 5 + 3 >= 7, so the last index
     * is 6 and items 5 and 6 are checked. With 20 items, items 5 through 8 are checked.
     */
    private fun preCacheVideo() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 201, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (!NetworkUtils.isWifiConnected()) {
            return
        }
        val urlList = ArrayList<String>()
        var firstItem = commonRecyclerLayout.commonRecyclerView.getFirstVisibleItemPosition()
        if (firstItem < commonRecyclerLayout.commonRecyclerView.adapter.getItemCount()) {
            val lastPreCacheIndex: Int = if (firstItem + PRE_CACHE_COUNT >= commonRecyclerLayout.commonRecyclerView.adapter.getItemCount()) commonRecyclerLayout.commonRecyclerView.adapter.getItemCount() - 1 else firstItem + PRE_CACHE_COUNT

            // Collect the urls of the next few non-ad videos starting at the first visible item
            if (firstItem <= lastPreCacheIndex) {
                // The loop is inclusive of lastPreCacheIndex and stops on reaching it, so each
                // position in the range is read once.
                while (true) {
                    val listData = commonRecyclerLayout.commonRecyclerView.adapter.getItemData(firstItem)
                    if (listData is Video && !listData.hasAdInfo()) {
                        urlList.add(BaseTypeUtils.ensureStringNotNull(listData.videoUrl))
                    }
                    if (firstItem == lastPreCacheIndex) {
                        break
                    }
                    firstItem++
                }
            }
            // The player is called only when at least one url was collected.
            if (urlList.size > 0) {
                playerService?.preCacheVideo(*(urlList.toTypedArray()))
            }
        }
    }

    /**
     * Sets mCurrentPosition first, even when it returns early later. It then treats the pager's
     * first child as the page on screen, binds the like controller to it and, if the fragment is
     * visible, starts the player in that child's container. It returns without playing when the
     * child has no container, the position is past the list, the fragment is not visible, or the
     * item is an ad or not a Video. Binding still happens while invisible, so resumePlay can later
     * start from the bound state.
     */
    internal fun startPlay(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 202, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        // Negative positions are ignored, and mCurrentPosition is left unchanged for them.
        if (commonRecyclerLayout != null && position >= 0) {
            mCurrentPosition = position
            val childAt = commonRecyclerLayout.commonRecyclerView.getChildAt(0)
            val containerLayout = childAt?.findViewById<View>(R.id.container)
            val listItems = commonRecyclerLayout.commonRecyclerView.adapter.items
            if (containerLayout == null) {
                return
            }
            if (position < listItems.size) {
                val viewObject = listItems[position]
                mCurrentVideo = viewObject.data as? Video
                childAt.findViewById<View>(R.id.cl_like)?.let { view -> mLikeAwardController?.bindLikeView(view) }
                mLikeAwardController?.bindVideo(mCurrentVideo, mCurrentPosition)
                // An invisible fragment keeps the like view bound but starts no player.
                if (!isSupportVisible()) {
                    return
                }
                // A start offset passed in the arguments applies to the first play only. It is
                // reset to 0 so later plays, including replays of the same page, start from the
                // beginning.
                val playPosition = arguments?.getLong("playPosition") ?: 0L
                if (playPosition > 0L) arguments?.putLong("playPosition", 0L)

                // The subclass hook runs before the ad check, so it also sees ad items and null
                // videos.
                onStartPlay(mCurrentVideo, mCurrentPosition)

                // Ad items skip the player entirely, so no exposure, track task, carousel or login
                // guide starts for them.
                if (mCurrentVideo != null && !mCurrentVideo!!.hasAd()) {
                    val request = PlayerRequestBuilder()
                            .withVideoId(mCurrentVideo?.videoId)
                            .withVideoUrl(mCurrentVideo?.videoUrl)
                            .withCover(mCurrentVideo?.posterUrl)
                            .withWidth(mCurrentVideo?.width ?: 0)
                            .withHeight(mCurrentVideo?.height ?: 0)
                            .withStartPosition(playPosition)
                            .withAutoPlay(true)
                    playerService?.play(activity as FragmentActivity, request, containerLayout as? ViewGroup)

                    // The old track task is removed before the new exposure and task start, which
                    // keeps one track listener registered per played video.
                    unregisterTrackTask()
                    handleTrack()

                    // Tracking uses the stock id from trackExt when there is one, and falls back
                    // to the video id.
                    val stockId = mCurrentVideo?.trackExt?.stockId ?: mCurrentVideo?.videoId
                    val videoUrl = mCurrentVideo?.videoUrl
                    mPlayerTrackTask = PlayerTrackTask(stockId, videoUrl, null, 0L, false, true)

                    PlaybackListenerDispatcher.getInstance().addListener(mPlayerTrackTask)

                    getVideoLikeList()
                    // The login guide is posted, so it runs after the work now in progress on the
                    // handler's thread. The post is cleared if the view is destroyed first.
                    handler.post(object : Runnable {
                        override fun run() {
                            AppMethodBeat.i(14992)
                            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 276, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                                AppMethodBeat.o(14992)
                                return
                            }
                            mLikeAwardController?.refreshLike()?.showLoginGuide(activity)
                            AppMethodBeat.o(14992)
                        }
                    })
                }
            }
        }
    }

    /**
     * Acts only after an ad was closed. It waits 200 ms on the main thread, replays the current
     * position and then clears the flag. AutoDispose cancels the timer if the fragment scope ends
     * first, and in that case the flag stays set.
     */
    fun checkAdCloseClicked() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 203, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (mIsVideoAdCloseClicked) {
            Observable.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(object : Consumer<Long> {
                        override fun accept(mills: Long) {
                            AppMethodBeat.i(14941)
                            restartPlayAfterAdClose(mills)
                            AppMethodBeat.o(14941)
                        }

                        fun restartPlayAfterAdClose(mills: Long) {
                            AppMethodBeat.i(14942)
                            if (PatchProxy.proxy(arrayOf<Any?>(mills), this, changeQuickRedirect, false, 243, arrayOf<Class<*>>(java.lang.Long::class.java), Void.TYPE).isSupported) {
                                AppMethodBeat.o(14942)
                                return
                            }
                            startPlay(mCurrentPosition)
                            mIsVideoAdCloseClicked = false
                            AppMethodBeat.o(14942)
                        }
                    }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view, savedInstanceState), this, changeQuickRedirect, false, 204, arrayOf<Class<*>>(View::class.java, Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onViewCreated(view, savedInstanceState)
        // The presenter starts before the like controller and login consumer are wired up, so the
        // first load can begin right away.
        infoStreamPresenter.start(false)
        val drawerLayout = view.findViewById<DrawerLayoutEx>(R.id.drawerLayout)
        drawerLayout?.setDrawerLockMode(1)

        mLikeAwardController?.bindRootView(view)
        accountService?.registerLoginConsumer(this.mLoginConsumer)
        // Any post on the open_comment bus opens comments for the current video, asking for login
        // first when needed. The observer is tied to the view lifecycle, so it stops with the
        // view.
        LiveEventBus
                .get<Any>("open_comment")
                .observe(viewLifecycleOwner, object : Observer<Any> {
                    override fun onChanged(data: Any?) {
                        AppMethodBeat.i(14983)
                        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 270, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                            AppMethodBeat.o(14983)
                            return
                        }
                        if (mCurrentVideo != null) {
                            showCommentDialogIfLogin(mCurrentVideo!!)
                        }
                        AppMethodBeat.o(14983)
                    }
                })
    }

    /**
     * The presenter's start override registers the Video item factory before super.start, so the
     * first items are built with it. After that it binds six click actions to this fragment's
     * handlers. The ad-close action is registered without a data type, which is why its handler
     * takes Any?.
     */
    override fun createPresenter(view: InfoStreamContract.View2): InfoStreamContract.Presenter {
        val result = PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 205, arrayOf<Class<*>>(InfoStreamContract.View2::class.java), InfoStreamContract.Presenter::class.java)
        if (result.isSupported) {
            return result.result as InfoStreamContract.Presenter
        }
        return object : InfoStreamPresenter(view, createFeedDataSource(), PageState()) {
            override fun start(notifyDirectly: Boolean) {
                AppMethodBeat.i(14947)
                if (PatchProxy.proxy(arrayOf<Any?>((if (notifyDirectly) 1 else 0).toByte()), this, changeQuickRedirect, false, 246, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
                    AppMethodBeat.o(14947)
                    return
                }
                registerItemFactory(Video::class.java, object : ItemFactory<Video> {
                    override fun create(data: Video, context: Context, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
                        AppMethodBeat.i(14948)
                        val viewObject = createVideoViewObjectForFactory(data, context, actionDelegateFactory, viewObjectFactory)
                        AppMethodBeat.o(14948)
                        return viewObject
                    }

                    fun createVideoViewObjectForFactory(data: Video, context: Context,
                                                        actionDelegateFactory: ActionDelegateFactory,
                                                        viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
                        AppMethodBeat.i(14949)
                        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(data, context, actionDelegateFactory, viewObjectFactory), this, changeQuickRedirect, false, 247, arrayOf<Class<*>>(Video::class.java, Context::class.java, ActionDelegateFactory::class.java, ViewObjectFactory::class.java), BaseViewObject::class.java)
                        if (proxyResult.isSupported) {
                            val patched = proxyResult.result as BaseViewObject<*>
                            AppMethodBeat.o(14949)
                            return patched
                        }
                        // Delegates to the fragment's open createVideoObject, so subclasses change
                        // how items look by overriding that method rather than the factory.
                        val viewObject = this@BaseVideoFeedFragment.createVideoObject(data, context, actionDelegateFactory, viewObjectFactory)
                        AppMethodBeat.o(14949)
                        return viewObject
                    }
                })
                super.start(notifyDirectly)
                registerViewObjectClick(R.id.vo_action_video_avatar_click, Video::class.java, ActionHandler(this@BaseVideoFeedFragment::onVideoAvatarClicked))
                registerViewObjectClick(R.id.vo_action_video_ad_close_click, ActionHandler(this@BaseVideoFeedFragment::onVideoAdCloseClicked))
                registerViewObjectClick(R.id.vo_action_video_episode_click, Video::class.java, ActionHandler(this@BaseVideoFeedFragment::onWatchEpisodeClicked))
                registerViewObjectClick(R.id.vo_action_video_input_comment_click, Video::class.java, ActionHandler(this@BaseVideoFeedFragment::onVideoCommentClicked))
                registerViewObjectClick(R.id.vo_action_video_share_click, Video::class.java, ActionHandler(this@BaseVideoFeedFragment::onVideoShareClicked))
                registerViewObjectClick(R.id.vo_action_video_like_click, Video::class.java, ActionHandler(this@BaseVideoFeedFragment::onVideoLikeClicked))
                AppMethodBeat.o(14947)
            }
        }
    }

    open fun createVideoObject(data: Video, context: Context, actionDelegateFactory: ActionDelegateFactory
                               , viewObjectFactory: ViewObjectFactory): BaseViewObject<*> {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, context, actionDelegateFactory, viewObjectFactory), this, changeQuickRedirect, false, 206, arrayOf<Class<*>>(Video::class.java, Context::class.java, ActionDelegateFactory::class.java, ViewObjectFactory::class.java), BaseViewObject::class.java)
        if (result.isSupported) {
            return result.result as BaseViewObject<*>
        }
        // Default item builder; subclasses may override it to pass extra flags.
        return VideoViewObjectFactory.createViewObject(data, context, actionDelegateFactory, viewObjectFactory)
    }

    /**
     * Called once, while createPresenter builds the presenter. context!! throws if the fragment is
     * detached.
     */
    open fun createFeedDataSource(): FeedRepository {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 207, arrayOf<Class<*>>(), FeedRepository::class.java)
        if (result.isSupported) {
            return result.result as FeedRepository
        }
        return VideoFeedDataSource(context!!)
    }

    open fun onVideoAvatarClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, position, video, viewObject), this, changeQuickRedirect, false, 208, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Video::class.java, BaseViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        // Avatar taps open the author's page; subclasses can change this through
        // openUserProfilePage.
        openUserProfilePage(context, video)
    }

    /**
     * Opens the user page through the router with the author's id. It does nothing when the Video
     * has no author or the author has no id.
     */
    open fun openUserProfilePage(context: Context, video: Video) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, video), this, changeQuickRedirect, false, 209, arrayOf<Class<*>>(Context::class.java, Video::class.java), Void.TYPE).isSupported) {
            return
        }
        val author = video.authorInfo
        if (author != null) {
            val authorId = author.userId
            if (authorId != null) {
                val request = DefaultUriRequest(context, "/user")
                request.putExtra("userId", authorId)
                request.start()
            }
        }
    }

    /**
     * Removes the clicked ad item from the adapter, with start and end both set to its index, and
     * sets the flag. The pager's release of that page then calls checkAdCloseClicked, which plays
     * the page that took its place.
     */
    fun onVideoAdCloseClicked(context: Context, position: Int, data: Any?, viewObject: BaseViewObject<*>) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, position, data, viewObject), this, changeQuickRedirect, false, 210, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Any::class.java, BaseViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        mIsVideoAdCloseClicked = true
        commonRecyclerLayout.commonRecyclerView.adapter.items.indexOf(viewObject).let { commonRecyclerLayout.commonRecyclerView.adapter.removeItems(it, it) }
    }

    /**
     * Does nothing here beyond the patch check; subclasses override it to react to episode taps.
     */
    open fun onWatchEpisodeClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, position, video, viewObject), this, changeQuickRedirect, false, 211, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Video::class.java, BaseViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
    }

    fun onVideoCommentClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, position, video, viewObject), this, changeQuickRedirect, false, 212, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Video::class.java, BaseViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        // Fast repeat taps are dropped before the login check, so a double tap opens one dialog or
        // one login prompt.
        if (ClickUtils.isFastClick()) {
            return
        }
        showCommentDialogIfLogin(video)
    }

    /**
     * Opens comments at once when logged in. Otherwise it asks for login and opens them only if
     * the login result is true.
     */
    open fun showCommentDialogIfLogin(video: Video, topCommentId: String = "", topCommentReplyId: String = "") {
        if (PatchProxy.proxy(arrayOf<Any?>(video), this, changeQuickRedirect, false, 213, arrayOf<Class<*>>(Video::class.java), Void.TYPE).isSupported) {
            return
        }
        if (isLogin()) {
            showCommentDialog(video)
        } else {
            login("点击评论登陆", object : Consumer<Boolean> {
                override fun accept(loginResult: Boolean) {
                    AppMethodBeat.i(14987)
                    handleCommentLoginResult(loginResult)
                    AppMethodBeat.o(14987)
                }

                fun handleCommentLoginResult(loginResult: Boolean) {
                    AppMethodBeat.i(14988)
                    if (PatchProxy.proxy(arrayOf<Any?>(loginResult), this, changeQuickRedirect, false, 272, arrayOf<Class<*>>(java.lang.Boolean::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(14988)
                        return
                    }
                    if (loginResult) {
                        showCommentDialog(video)
                    }
                    AppMethodBeat.o(14988)
                }
            })
        }
    }

    /**
     * The first call creates the dialog with the current position and like controller and makes
     * this fragment its listener. Later calls rebind a new video into the same instance. The show
     * is skipped while the dialog is still added, so opening it again while it is shown only
     * rebinds. fragmentManager!! throws if the fragment is detached.
     */
    private fun showCommentDialog(video: Video) {
        if (PatchProxy.proxy(arrayOf<Any?>(video), this, changeQuickRedirect, false, 214, arrayOf<Class<*>>(Video::class.java), Void.TYPE).isSupported) {
            return
        }
        if (commentDialogFragment == null) {
            commentDialogFragment = CommentDialogFragment.newInstance(video, mCurrentPosition, mLikeAwardController)
            commentDialogFragment!!.scopeProvider = scopeProvider
            commentDialogFragment!!.commentResultListener = this
        } else {
            commentDialogFragment!!.bindVideo(video, mCurrentPosition)
        }
        if (!commentDialogFragment!!.isAdded()) {
            commentDialogFragment?.let { fragment -> fragment.showSafely(fragmentManager!!, "comment") }
        }
    }

    fun onVideoShareClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, position, video, viewObject), this, changeQuickRedirect, false, 215, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Video::class.java, BaseViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        if (ClickUtils.isFastClick()) {
            return
        }
        // Sharing needs login. A logged-out tap only starts login, with no callback, so the share
        // is not resumed after login succeeds.
        if (isLogin()) {
            share()
        } else {
            login("点击分享登陆")
        }
    }

    fun onVideoLikeClicked(context: Context, position: Int, video: Video, viewObject: BaseViewObject<*>) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, position, video, viewObject), this, changeQuickRedirect, false, 216, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Video::class.java, BaseViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        // Only the login prompt is guarded against fast clicks; logged-in like taps go straight to
        // the controller.
        if (isLogin()) {
            mLikeAwardController?.onLikeClicked()
        } else if (!ClickUtils.isFastClick()) {
            login("点击打赏登陆")
        }
    }

    override fun onSupportInvisible() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 217, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // The state listener is removed before pausing. pausePlay stops the coin task directly.
        PlaybackListenerDispatcher.getInstance().removeListener(simplePlayerListener)
        super.onSupportInvisible()
        pausePlay()
        mLikeAwardController?.pauseAnimation()
    }

    /**
     * Ad items leave the player as it is but still stop the coin task. Non-ad items pause only if
     * the player is playing, then mark the item invisible.
     */
    private fun pausePlay() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 218, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (mCurrentVideo != null) {
            if (!mCurrentVideo!!.hasAdInfo()) {
                if (playerService != null && playerService!!.isPlaying()) {
                    playerService?.pause()
                }
                notifyViewObjectDataChanged(false)
            }
            mLikeAwardController?.stopCoinTask(false)
        }
    }

    override fun onSupportVisible() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 219, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // The state listener is added back before resuming, so state changes from the resume reach
        // the coin logic. The ring is set to CoinManager's current ratio, since it may have moved
        // while hidden.
        PlaybackListenerDispatcher.getInstance().addListener(simplePlayerListener)
        super.onSupportVisible()
        val ringProgressBar = view?.findViewById<RingProgressBar>(R.id.ringProgressBar)
        ringProgressBar?.progress = CoinManager.getInstance().ratio
        resumePlay()
        mLikeAwardController?.resumeAnimation()
    }

    /**
     * Resumes the existing player while its view is still attached. Otherwise, for example after
     * the page was released, it runs a full startPlay for the current position. Ad items are left
     * alone.
     */
    private fun resumePlay() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 220, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (mCurrentVideo != null) {
            if (!mCurrentVideo!!.hasAdInfo()) {
                if (playerService != null && playerService!!.isPlayerViewAttached()) {
                    playerService?.resume()
                } else {
                    startPlay(mCurrentPosition)
                }
                notifyViewObjectDataChanged(true)
            }
        }
    }

    /**
     * Sets the visibility flag on the current VideoViewObject and sets it back into the adapter to
     * refresh the row. When becoming visible, it first merges cached values. A non-negative cached
     * author coin replaces the feed value when they differ. The support, comment and share counts
     * only move up. For example, a feed supportCount of 10 against a cached 12 becomes 12 with
     * like set to true, while a feed 15 against a cached 12 stays 15.
     */
    private fun notifyViewObjectDataChanged(visible: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (visible) 1 else 0).toByte()), this, changeQuickRedirect, false, 221, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        val videoViewObject = commonRecyclerLayout.commonRecyclerView.adapter.getItem(mCurrentPosition) as? VideoViewObject
        videoViewObject?.isItemVisible = visible

        if (visible) {
            val video = videoViewObject?.data as? Video
            if (video != null) {
                // Apply locally cached author coins and action counts that may be newer than the feed data
                val coinCount = CoinCache.getCoin(video.authorInfo?.userId)
                if (coinCount >= 0) {
                    val author = video.authorInfo
                    if (author == null || author.coinCount != coinCount) {
                        // When the Video has no author, the safe call makes this assignment do
                        // nothing.
                        video.authorInfo?.coinCount = coinCount
                    }
                }

                val actionCount = VideoActionCountCache.getOrCreateCount(video.videoId)
                if (actionCount != null) {
                    if (video.supportCount < actionCount.supportCount) {
                        video.supportCount = actionCount.supportCount
                        // A raised support count is read as this user having liked the video, so
                        // like is set to true along with the count.
                        video.like = true
                    }

                    if (video.reviewCount < actionCount.commentCount)
                        video.reviewCount = actionCount.commentCount

                    if (video.shareCount < actionCount.shareCount)
                        video.shareCount = actionCount.shareCount
                }
            }
        }

        if (videoViewObject != null) {
            commonRecyclerLayout.commonRecyclerView.adapter.setItem(mCurrentPosition, videoViewObject)
        }
    }

    /**
     * Clears the dialog's controller and listener before dropping it, so it keeps no references
     * into this view. It then stops login callbacks, the like controller, pending handler work,
     * reporter tasks and the track task, all before the base teardown.
     */
    override fun onDestroyView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 222, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        commentDialogFragment?.likeAwardController = null
        commentDialogFragment?.commentResultListener = null
        commentDialogFragment = null
        accountService?.unregisterLoginConsumer(this.mLoginConsumer)
        mLikeAwardController?.release()
        handler.removeCallbacksAndMessages(null)
        recommendDotProxy.cancelPendingTask()
        unregisterTrackTask()
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 223, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onDestroy()
        // Clears the shared ad services only when the fragment itself is destroyed, not just its
        // view.
        AdServiceFactory.clear()
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 224, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onPause()
        // The track listener is detached while paused and reattached on resume. The task object is
        // kept, so tracking continues with the same task after a pause.
        if (mPlayerTrackTask != null) {
            PlaybackListenerDispatcher.getInstance().removeListener(mPlayerTrackTask)
        }
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 225, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onResume()
        if (mPlayerTrackTask != null) {
            PlaybackListenerDispatcher.getInstance().addListener(mPlayerTrackTask)
        }
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 226, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // Only the back image closes the host activity. The click is reported to the tracker on
        // every path, including the patched one.
        if (v == view?.findViewById<ImageView>(R.id.iv_back)) {
            activity?.finish()
        }
        AopAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Starts login with no result callback.
     */
    internal fun login(source: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(source), this, changeQuickRedirect, false, 227, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        login(source, null)
    }

    internal fun login(source: String, consumer: Consumer<Boolean>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(source, consumer), this, changeQuickRedirect, false, 228, arrayOf<Class<*>>(String::class.java, Consumer::class.java), Void.TYPE).isSupported) {
            return
        }
        // Does nothing when already logged in, so the consumer is never called in that case;
        // callers check isLogin first. context!! needs an attached fragment.
        if (!isLogin()) {
            val accountService = AccountRouter.accountService
            if (accountService != null) {
                accountService.login(context!!, LoginConfig(loginSource = source), consumer)
            }
        }
    }

    /**
     * Claps are allowed only while the list is idle (state 0), as recorded by the second scroll
     * listener.
     */
    override val isClapViewClickable: Boolean
        get() = state == 0

    /**
     * Updates the author's coin on the item at position only when the ids match, the reward has a
     * positive author coin, and that coin is higher than the cached value. It then refreshes the
     * row, pushes the author to the user module and caches the value. For example, a cached 10 and
     * a reward of 15 updates to 15, while a reward of 10 or less is ignored.
     */
    override fun notifyVideoAuthorCoinChanged(videoId: String, position: Int, rewardModel: RewardModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(videoId, position, rewardModel), this, changeQuickRedirect, false, 230, arrayOf<Class<*>>(String::class.java, Integer.TYPE, RewardModel::class.java), Void.TYPE).isSupported) {
            return
        }
        val viewObject = commonRecyclerLayout.commonRecyclerView.adapter.getItem(position)
        val video = viewObject?.data as? Video

        if (video != null && TextUtils.equals(videoId, video.videoId) && rewardModel != null && rewardModel.authorCoin > 0) {
            if (CoinCache.getCoin(video.authorInfo?.userId) < rewardModel.authorCoin) {
                video.authorInfo?.coinCount = rewardModel.authorCoin
                commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(position)
                this.updatePlayingUserInfo(video)
                CoinCache.putCoin(video.authorInfo?.userId, rewardModel.authorCoin)
            }
        }
    }

    override fun notifyVideoLiked(videoId: String, likeStatus: Int, count: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(videoId, likeStatus, count), this, changeQuickRedirect, false, 231, arrayOf<Class<*>>(String::class.java, Integer.TYPE, java.lang.Long.TYPE), Void.TYPE).isSupported) {
            return
        }
        // The like is for the video bound to the like controller, the current one.
        val position = mCurrentPosition
        val viewObject = commonRecyclerLayout.commonRecyclerView.adapter.getItem(position)
        val video = viewObject?.data as? Video

        if (video != null && TextUtils.equals(videoId, video.videoId)) {
            video.like = true
            // Adds count to the stored total, so 10 plus a count of 1 gives 11. The total goes
            // into the action cache that notifyViewObjectDataChanged reads back when the page is
            // visible again.
            video.supportCount = video.supportCount + count
            VideoActionCountCache.updateSupportCount(videoId, video.supportCount)
            commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(position)
        }
    }

    override fun getAndroidLifecycleScopeProvider(): AndroidLifecycleScopeProvider {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 232, arrayOf<Class<*>>(), AndroidLifecycleScopeProvider::class.java)
        if (result.isSupported) {
            return result.result as AndroidLifecycleScopeProvider
        }
        // The cast throws if the scope provider is not an AndroidLifecycleScopeProvider.
        return scopeProvider as AndroidLifecycleScopeProvider
    }

    /**
     * Sends zero coin progress and a zero coin count to bus listeners, and sets awardIndex to -1,
     * which makes the next onLoadFinished reload the coin task. lastRequestTime is reset to 0.
     */
    private fun resetCoinStatusOnLogout() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 233, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        LiveEventBus.get<Float>("coin_progress").post(0.0f)
        LiveEventBus.get<Int>("coin_num").post(0)
        CoinRewardManager.awardIndex = -1
        CoinRewardManager.lastRequestTime = 0L
    }

    /**
     * Starts the like carousel on the list view of the pager's first child, the page on screen.
     * Nothing starts without that list view or a current video.
     */
    private fun getVideoLikeList() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 234, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val childAt = commonRecyclerLayout.commonRecyclerView.getChildAt(0)
        val likeListView = childAt?.findViewById<LikeListView>(R.id.rv_list)

        if (likeListView != null) {
            if (mCurrentVideo != null) {
                mCarouselPresenter.startCarousel(likeListView, mCurrentVideo!!)
            }
        }
    }

    /**
     * Makes the Video's author the user module's current user, with empty strings for missing id,
     * icon or name. It does nothing without an author or a user module.
     */
    fun updatePlayingUserInfo(video: Video?) {
        if (PatchProxy.proxy(arrayOf<Any?>(video), this, changeQuickRedirect, false, 235, arrayOf<Class<*>>(Video::class.java), Void.TYPE).isSupported) {
            return
        }
        if (video != null) {
            val author = video.authorInfo
            if (author != null) {
                val userModuleApi = UserModuleProvider.userModuleApi
                if (userModuleApi != null) {
                    val currentUser = UserBridge(author.userId ?: "", author.headIcon ?: "", author.nickname ?: "", author.coinCount.toLong(), video.isTube)
                    userModuleApi.setCurrentUser(currentUser)
                }
            }
        }
    }

    private fun handleTrack() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 236, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Starts exposure for the current video and position; startPlay calls it after the old
        // track task is removed.
        this.recommendDotProxy.startExposure(this.mCurrentVideo, this.mCurrentPosition)
    }

    /**
     * Repeated calls do nothing once the task is null.
     */
    private fun unregisterTrackTask() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 237, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (this.mPlayerTrackTask != null) {
            PlaybackListenerDispatcher.getInstance().removeListener(this.mPlayerTrackTask)
            this.mPlayerTrackTask = null
        }
    }

    /**
     * The video id and position are captured before sharing, so the success callback updates the
     * item that was shared even if the user scrolled meanwhile. Failure and cancel do nothing, and
     * without a video id no share starts.
     */
    private fun share() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 238, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val videoId: String? = this.mCurrentVideo?.videoId
        val position: Int = this.mCurrentPosition
        if (videoId != null) {
            val extra = JsonObject()
            val shareUrl = ServerUrls.shareUrl + videoId
            val posterUrl: String? = this.mCurrentVideo?.posterUrl
            ShareUtils.shareToWeChatWithTarget("我在连击小视频发现了一个精彩视频，你也赶紧来看看吧", "不仅有实拍小视频，还可以边看边挖宝哦~", shareUrl, posterUrl, "点击", "分享按钮点击", extra, object : ShareCallback {
                override fun onShareSuccess() {
                    AppMethodBeat.i(14986)
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 271, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                        AppMethodBeat.o(14986)
                        return
                    }
                    notifyVideoShared(videoId, position)
                    recommendDotProxy.reportVideoEvent(mCurrentVideo)
                    mLikeAwardController?.onStart()
                    AppMethodBeat.o(14986)
                }

                override fun onShareFailed(e: Exception) {
                }

                override fun onShareCancel() {
                }
            })
        }
    }

    /**
     * Adds one share only if the item at position still has the same id. It stores the new total
     * in the action cache and refreshes the row.
     */
    private fun notifyVideoShared(videoId: String, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(videoId, position), this, changeQuickRedirect, false, 239, arrayOf<Class<*>>(String::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        val viewObject = this.commonRecyclerLayout.commonRecyclerView.adapter.getItem(position)
        val video = viewObject?.data as? Video

        if (video != null && TextUtils.equals(videoId, video.videoId)) {
            video.shareCount = video.shareCount + 1L
            VideoActionCountCache.updateShareCount(videoId, video.shareCount)
            this.commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(position)
        }
    }

    /**
     * Needs a logged-in user. When the comment's video matches the item at position, it adds one
     * to the review count, caches the total, refreshes the row and builds a local record. That
     * record goes into the on-screen like list only when the comment is also for the current
     * video.
     */
    override fun onCommentSuccess(position: Int, comment: Comment) {
        if (PatchProxy.proxy(arrayOf<Any?>(position, comment), this, changeQuickRedirect, false, 240, arrayOf<Class<*>>(Integer.TYPE, Comment::class.java), Void.TYPE).isSupported) {
            return
        }
        val viewObject = this.commonRecyclerLayout.commonRecyclerView.adapter.getItem(position)
        var likeListView: LikeListView? = null
        val video = viewObject?.data as? Video

        if (video != null) {
            val user = this.accountService?.getUser()
            if (user != null) {
                var record: CarouselMsgModel? = null
                if (TextUtils.equals(comment.videoId, video.videoId)) {
                    video.reviewCount = video.reviewCount + 1L
                    VideoActionCountCache.updateCommentCount(comment.videoId, video.reviewCount)
                    this.commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(position)
                    record = PostedCommentCache.createLocalComment(comment.videoId ?: "", user, comment)
                }

                if (TextUtils.equals(comment.videoId, this.mCurrentVideo?.videoId) && record != null) {
                    val childAt = this.commonRecyclerLayout.commonRecyclerView.getChildAt(0)
                    if (childAt != null) {
                        likeListView = childAt.findViewById(R.id.rv_list)
                    }
                    likeListView?.enqueueLike(record)
                }
            }
        }
    }

    override fun recordLikeVideoReward(videoId: String, position: Int, awardType: AwardType?, count: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(videoId, position, awardType, count), this, changeQuickRedirect, false, 229, arrayOf<Class<*>>(String::class.java, Integer.TYPE, AwardType::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
    }

    /**
     * Walks up from the root view's parent and returns the nearest ConstraintLayout ancestor, or
     * null when there is none or the view is not built. The root itself is never returned, even
     * though it is a ConstraintLayout.
     */
    internal fun findFragmentContainerParent(): ConstraintLayout? {
        if (mRootView != null) {
            var root: ViewParent? = mRootView as ViewParent?
            do {
                root = root?.parent
                if (root is ConstraintLayout) {
                    return root as ConstraintLayout?
                }
            } while (root != null)
        }
        return null
    }

    /**
     * Path given to the exposure reporter in onCreateView, before any item is shown.
     */
    abstract fun getO2OPath(): String

    /**
     * Called after the base login handling, for both login and logout; empty by default.
     */
    open fun onLoginResult(isLogin: Boolean) {
    }

    /**
     * Called from startPlay while visible and in range, before the player starts. The video can be
     * null, or an ad item.
     */
    open fun onStartPlay(video: Video?, position: Int) {
    }

    /**
     * Hook called when a load leaves the list without items.
     */
    open fun onVideoListEmpty() {
    }

    /**
     * Hook called when following the author of a video took or was undone.
     */
    open fun onFollowResult(followed: Boolean, video: Video, viewObject: BaseViewObject<*>) {
    }
}

/**
 * Function object that prints a throwable's stack trace unless a patch takes over.
 */
object StackTraceLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        logStackTrace(error)
    }

    fun logStackTrace(error: Throwable) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(error),
                this,
                changeQuickRedirect,
                false,
                244,
                arrayOf(Throwable::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        error.printStackTrace()
    }

    var changeQuickRedirect: ChangeQuickRedirect? = null
}

/**
 * Wraps the fragment's like handler as a four-argument function object. The other click handlers
 * below have the same shape for their own actions, and each checks the patch redirect before
 * forwarding.
 */
class LikeClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, BaseViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) = dispatchVideoLikeClicked(context, position, video, viewObject)

    fun dispatchVideoLikeClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                258,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    BaseViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoLikeClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Forwards share clicks to the fragment, which still applies its fast-click and login checks.
 */
class ShareClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, BaseViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) = dispatchVideoShareClicked(context, position, video, viewObject)

    fun dispatchVideoShareClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                256,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    BaseViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoShareClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Forwards comment clicks to the fragment's onVideoCommentClicked.
 */
class CommentClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, BaseViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) = dispatchVideoCommentClicked(context, position, video, viewObject)

    fun dispatchVideoCommentClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                254,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    BaseViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoCommentClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Forwards episode clicks to the fragment's open onWatchEpisodeClicked.
 */
class EpisodeClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, BaseViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) = dispatchWatchEpisodeClicked(context, position, video, viewObject)

    fun dispatchWatchEpisodeClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                252,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    BaseViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onWatchEpisodeClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Forwards ad-close clicks; the data can be any object or null, as in the untyped registration.
 */
class AdCloseClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Any?, BaseViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        ad: Any?,
        viewObject: BaseViewObject<*>
    ) = dispatchVideoAdCloseClicked(context, position, ad, viewObject)

    fun dispatchVideoAdCloseClicked(
        context: Context,
        position: Int,
        ad: Any?,
        viewObject: BaseViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, ad, viewObject),
                this,
                changeQuickRedirect,
                false,
                250,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Any::class.java,
                    BaseViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoAdCloseClicked(context, position, ad, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Forwards avatar clicks to the fragment's open onVideoAvatarClicked.
 */
class AvatarClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, BaseViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) = dispatchVideoAvatarClicked(context, position, video, viewObject)

    fun dispatchVideoAvatarClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: BaseViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                248,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    BaseViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoAvatarClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Consumer that ignores its value, for subscriptions whose result is not needed.
 */
object NoOpBooleanConsumer : Consumer<Boolean> {
    override fun accept(value: Boolean) = handleResult(value)

    fun handleResult(value: Boolean) = Unit
}

/**
 * Prints and reports an error. When a patch takes over, the error is still reported but not
 * printed.
 */
object FeedErrorLogConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = handleError(error)

    fun handleError(error: Throwable) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(error),
                this,
                changeQuickRedirect,
                false,
                261,
                arrayOf(Throwable::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AopAutoTrackHelper.trackException(error)
            return
        }
        error.printStackTrace()
        AopAutoTrackHelper.trackException(error)
    }

    var changeQuickRedirect: ChangeQuickRedirect? = null
}
