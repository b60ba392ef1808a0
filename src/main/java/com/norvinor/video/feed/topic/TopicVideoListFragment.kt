/*
 * Shows a topic's video feed, taking the topic from the "topic" argument and the paging cursor
 * from "myVideoAfter" to build a TopicDataSource. After the first page loads, onDataLoaded records
 * the index of the "myVideoCurrent" video in mCurrentPosition, and the load listener scrolls there
 * on each finished load. Follow results are broadcast on LiveEventBus channels, and the fragment
 * listens on "follow_userInfo" itself to update every list item from that user. Load-more is
 * stopped when a cached topic feed has no cursor or when a further page comes back empty.
 */
package com.norvinor.video.feed.topic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.BaseVideoFeedFragment
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.Topic
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.export.model.UserInfo
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamContract
import com.galbelix.feedlist.info_stream_architecutre.data.FeedRepository
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 主题视频列表页.
 */
class TopicVideoListFragment : BaseVideoFeedFragment() {

    /**
     * Set from the "topic" argument. It is null when that argument is absent, and then no cached
     * feed is looked up and the data source receives null.
     */
    private var mTopic: Topic? = null

    override fun createFeedDataSource(): FeedRepository {
        return createTopicDataSource()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before super.onCreateView so that mTopic is already set while the base class builds
        // the view.
        parseArguments()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun parseArguments() {
        val args = arguments
        mTopic = args?.getParcelable("topic")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setPullToRefreshEnable(false)
        // Each finished load scrolls to mCurrentPosition, the index onDataLoaded found for the
        // opened video, but only while arguments is non-null.
        infoStreamPresenter.setLoadListener(object : InfoStreamContract.LoadListener {
            override fun onLoadFinished() {
                arguments?.let {
                    commonRecyclerLayout?.commonRecyclerView?.layoutManager?.scrollToPosition(mCurrentPosition)
                }
            }

            override fun onLoadFailed() {
            }
        })
        super.onViewCreated(view, savedInstanceState)
        // 显示返回按钮
        requireView().findViewById<ImageView?>(R.id.iv_back)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView?>(R.id.iv_back)?.setOnClickListener(this)
        // Bound to viewLifecycleOwner so the observer follows the view's lifecycle; onFollowResult
        // posts on this same channel.
        LiveEventBus.get("follow_userInfo", UserInfo::class.java).observe(viewLifecycleOwner, object : Observer<UserInfo> {
            override fun onChanged(userInfo: UserInfo?) {
                handleUserInfo(userInfo)
            }

            private fun handleUserInfo(userInfo: UserInfo?) {
                // Follow events are acted on only once a current video exists; otherwise they are
                // ignored.
                if (mCurrentVideo != null) updateListFollowStatus(userInfo!!)
            }
        })


        // 已缓存的视频没有后续分页时, 不再加载更多
        val topic = mTopic?.let { TopicStore.getTopicFeed(it) }

        // Load-more stops at once only for a cached feed with at least one video and a null or
        // empty cursor; an empty video list leaves load-more on.
        topic?.let {
            it.videos?.let {
                if (it.isNotEmpty()) {
                    var after = topic.cursor
                    if (after.isNullOrEmpty()) {
                        commonRecyclerLayout?.commonRecyclerView?.finishLoadMore()
                    }
                }
            }
        }

    }

    /**
     * An empty next page ends paging; the first page puts the list at the video opened.
     */
    override fun onDataLoaded(list: List<Any?>?, isLoadMore: Boolean, loadType: InfoStreamContract.LoadType) {
        super.onDataLoaded(list, isLoadMore, loadType)
        // The video the user opened, used to place the list after the first page.
        val video = requireArguments().getParcelable<Video?>("myVideoCurrent")
        if (isLoadMore) {
            if (list.isNullOrEmpty()) {
                // Posted to the main thread, so finishLoadMore runs there whichever thread
                // delivered this callback.
                AndroidSchedulers.mainThread().scheduleDirect {
                    commonRecyclerLayout.commonRecyclerView.finishLoadMore()
                }
            }
        } else {
            if (video != null) {
                // indexOf relies on Video's equals. A video missing from the list gives -1, and a
                // null list gives 0.
                mCurrentPosition = list?.indexOf(video) ?: 0
            }
        }
    }

    fun createTopicDataSource(): TopicDataSource {
        val topic = mTopic
        // Bundle.getString falls back to the default for a missing or null value, and the elvis
        // covers null arguments, so the cursor is never null.
        val videoAfter = arguments?.getString("myVideoAfter", "")?: ""
        return TopicDataSource(topic, videoAfter)
    }

    override fun onFollowResult(newFollow: Boolean, video: Video, viewObject: BaseViewObject<*>) {
        super.onFollowResult(newFollow, video, viewObject)
        // The flag is set on the video's user first. Only a new follow is broadcast on the three
        // channels; an unfollow just updates this video.
        video.userInfo?.isFollowedBy = newFollow
        if (newFollow) {
            LiveEventBus.get("follow_bool", Boolean::class.java).post(newFollow)
            LiveEventBus.get("follow_video", Video::class.java).post(video)
            // This post also reaches this fragment's own observer, which then marks every item
            // from the same user.
            LiveEventBus.get("follow_userInfo", UserInfo::class.java).post(video.userInfo)
        }
    }

    /**
     * Copies the follow flag onto each item whose user equals userInfo, then refreshes from the
     * first match to the end of the list; for example, matches at 3 and 7 in 10 items refresh
     * positions 3 through 9.
     */
    private fun updateListFollowStatus(userInfo: UserInfo) {
        if (commonRecyclerLayout == null) {
            return
        }
        var minPosition = -1
        val footerAdapter = commonRecyclerLayout!!.commonRecyclerView.adapter
        val vos = footerAdapter.items
        for (i in vos.indices) {
            // The casts require every adapter item to be a BaseViewObject whose data is a Video.
            val vo = vos[i] as BaseViewObject<*>
            val data = vo.data as Video
            if (data.userInfo == userInfo) {
                if (minPosition < 0) {
                    minPosition = i
                }
                data.userInfo?.isFollowedBy = userInfo.isFollowedBy
            }
        }
        if (minPosition >= 0) {
            commonRecyclerLayout!!.commonRecyclerView.adapter.notifyItemRangeChanged(minPosition, commonRecyclerLayout!!.commonRecyclerView.adapter.items.size - minPosition)
        }
    }

    override fun getO2OPath(): String {
        return "主题"
    }

    override fun getTagName(): String {
        return "topic_video_list"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
