/*
 * Shows a feed that holds at most one video, taken from the fragment arguments, with
 * pull-to-refresh turned off and a visible back button. parseArguments fills the fields in
 * onCreateView before the base view is created, and the play, follow and comment callbacks read
 * those fields later. The data source loads a single page of zero or one video and stores the
 * author's coin count in CoinCache. When the list is empty, the activity is closed. A follow
 * result redraws the current item and posts the new state on event bus channels, and an episode
 * click opens the video list route.
 */
package com.norvinor.video.feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.util.Pair
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.coin.manager.CoinCache
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.data.VideoFeedDataSource
import com.norvinor.video.feed.stat.VideoStatHelper
import com.norvinor.video.user.export.model.UserInfo
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.data.FeedRepository
import com.galbelix.feedlist.info_stream_architecutre.data.PageData
import com.sankuai.waimai.router.common.DefaultUriRequest
import io.reactivex.Observable

/**
 * 单视频播放
 */
class SingleVideoPlayFragment : BaseVideoFeedFragment() {

    companion object {
        @JvmField
        val TAG_FRAGMENT = "SingleVideoPlay"
    }

    /**
     * Set from "open_comment". onStartPlay uses it once, so the comment dialog opens only on the
     * first playback start.
     */
    private var mAutoShowComment = false
    private var mUserInfo: UserInfo? = null
    private var mType: String = ""
    private var mTopCommentId: String = ""
    private var mTopCommentReplyId: String = ""
    private var mO2OPath: String = ""

    override fun createFeedDataSource(): FeedRepository {
        return createSingleVideoDataSource()
    }

    override fun getO2OPath(): String {
        return mO2OPath
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before super.onCreateView, so the fields are already set when the base view setup
        // continues.
        parseArguments()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun parseArguments() {
        mUserInfo = arguments?.getParcelable<UserInfo>("userInfo")
        // Missing keys become empty strings or false, so only mUserInfo can be null among these
        // fields.
        mType = arguments?.getString("myVideoType", "") ?: ""
        mAutoShowComment = arguments?.getBoolean("open_comment") ?: false
        mTopCommentId = arguments?.getString("top_comment_id") ?: ""
        mTopCommentReplyId = arguments?.getString("top_comment_reply_id") ?: ""
        mO2OPath = arguments?.getString("o2o_path") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called before super.onViewCreated, so refresh is already disabled when the base setup
        // runs.
        setPullToRefreshEnable(false)
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_back)?.visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(this)

    }

    fun createSingleVideoDataSource(): VideoFeedDataSource {
        return object : VideoFeedDataSource(requireActivity()) {
            override fun loadData(): Observable<Pair<Int, PageData>> {
                val video = this@SingleVideoPlayFragment.arguments?.getParcelable<Video>("myVideoCurrent")
                // An absent "myVideoCurrent" gives an empty list. Only a present video is passed
                // to VideoStatHelper.record.
                val videos = if (video == null) emptyList() else {
                    VideoStatHelper.record(video)
                    listOf(video)
                }
                // With no video or author count, -1 is stored. A count beyond Int range is cut
                // down by toInt.
                CoinCache.putCoin(video?.userInfo?.userId, (video?.userInfo?.totalCoinCount ?: -1L).toInt())
                // Every load emits the same single page, numbered 1, through Observable.just.
                return Observable.just(Pair(1, PageData(videos)))
            }
        }.apply {
            setSourceType(VideoFeedDataSource.SourceType.USER)
            // The user id comes from the "userInfo" argument, not from the author of the loaded
            // video.
            setUserId(mUserInfo?.userId)
        }
    }

    override fun onVideoListEmpty() {
        activity?.finish()
    }

    override fun onWatchEpisodeClicked(
        context: Context,
        position: Int,
        video: Video,
        wrapper: BaseViewObject<*>
    ) {
        val builder = DefaultUriRequest(context, "/video_list")
        builder.putExtra("episodeId", video.topicId)
        builder.putExtra("order", video.order)
        builder.putExtra("videoId", video.videoId)
        builder.putExtra("myVideoUser", video.userInfo?.userId)
        builder.start()
    }

    override fun onFollowResult(isFollowed: Boolean, video: Video, wrapper: BaseViewObject<*>) {
        super.onFollowResult(isFollowed, video, wrapper)
        // Returns early when the list layout is missing, after the base handling has already run.
        commonRecyclerLayout ?: return
        // 更新视频作者的关注状态
        video.userInfo?.isFollowedBy = isFollowed
        // Redraws only the item at mCurrentPosition so that it shows the new follow state.
        commonRecyclerLayout.commonRecyclerView.adapter.notifyItemChanged(mCurrentPosition)

        // 只有从未关注变成关注的时候才需要更新
        if (isFollowed) {
            // Three channels are posted in order, carrying true, the video and then its author,
            // which may be null.
            LiveEventBus.get("follow_bool", Boolean::class.java).post(isFollowed)
            LiveEventBus.get("follow_video", Video::class.java).post(video)
            LiveEventBus.get("follow_userInfo", UserInfo::class.java).post(video.userInfo)
        }
    }

    override fun onStartPlay(video: Video?, position: Int) {
        super.onStartPlay(video, position)
        if (mAutoShowComment) {
            if (video != null) {
                showCommentDialogIfLogin(video, mTopCommentId)
            }
            // Cleared even when video is null, so a later start never opens the dialog.
            mAutoShowComment = false
        }
    }

    override fun showCommentDialogIfLogin(video: Video, topCommentId: String, topCommentReplyId: String) {
        // The ids passed in are ignored. The ids read from the arguments are always forwarded
        // instead.
        super.showCommentDialogIfLogin(video, mTopCommentId, mTopCommentReplyId)
    }

    private fun getCombinedState(): Int {
        return 0
    }

    override fun getTagName(): String {
        return TAG_FRAGMENT
    }

}
