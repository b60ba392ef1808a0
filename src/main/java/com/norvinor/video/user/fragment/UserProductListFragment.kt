/*
 * Shows the user's own feed as one recycler list that mixes Episode cards and Video cards, and
 * opens the "/video_list" route when either kind is tapped. onViewCreated registers a view-object
 * factory and an action handler for each item type. update and convertToVoFromRemote take server
 * data, store the after cursor and user info in UserCacheManager, and turn items into view
 * objects. updateFromCache later reads cached videos back and rebuilds the adapter only when they
 * differ from videoList. Each clear or add on either list runs inside synchronized(videoList).
 */
package com.norvinor.video.user.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.norvinor.video.feed.export.FeedExportManager
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.export.model.VideoMeta
import com.norvinor.video.user.R
import com.norvinor.video.user.data.UserCacheManager
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.model.Episode
import com.norvinor.video.user.model.EpisodeListResponse
import com.norvinor.video.user.service.UserFeedService
import com.norvinor.video.user.vo.EpisodeInProductViewObject
import com.norvinor.video.user.vo.FeedItemViewObject
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectBinder
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectListener
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject
import com.xiaomi.bn.aop.AopAutoTrackHelper
import io.reactivex.j

/**
 * 序列返回的有 Episode 和 Video 两种类型
 */
class UserProductListFragment : UserFeedListFragment() {

    override fun getEmptyMsgResId(): Int {
        return R.string.empty_tip_user
    }
    /**
     * Videos currently shown; this list is also the monitor that guards episodeList, so both lists
     * share one lock.
     */
    private val videoList = mutableListOf<Video>()
    /**
     * Filled only through addEpisodeList from update; the remote and cache paths change videoList
     * alone.
     */
    private val episodeList = mutableListOf<Episode>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The constants 1 and 2 passed here are the same values EpisodeTypeResolver and
        // VideoTypeResolver return for every item of their type.
        viewObjectProvider.registerViewObjectCreator<Episode>(
            Episode::class.java,
            EpisodeTypeResolver,
            1,
            EpisodeViewObjectFactory
        )
        viewObjectProvider.registerViewObjectCreator<Video>(
            Video::class.java,
            VideoTypeResolver,
            2,
            VideoViewObjectFactory
        )

        // The casts in both handlers depend on the factories registered above, which build Episode
        // items as EpisodeInProductViewObject and Video items as FeedItemViewObject; a factory
        // returning another type would make the cast throw.
        actionDelegateProvider.registerActionDelegate(
            R.id.vo_action_user_feed_enter_episode_flow,
            Episode::class.java,
            object :
                ActionHandler<Episode> {
                override fun onAction(
                    context: Context,
                    position: Int,
                    item: Episode,
                    viewObject: ViewObject<*>
                ) {
                    enterEpisodeList(
                        context,
                        position,
                        item,
                        viewObject as EpisodeInProductViewObject
                    )
                }
            })

        actionDelegateProvider.registerActionDelegate(
            R.id.vo_action_user_feed_enter_flow,
            Video::class.java,
            object :
                ActionHandler<Video> {
                override fun onAction(
                    context: Context,
                    position: Int,
                    item: Video,
                    viewObject: ViewObject<*>
                ) {
                    enterFlow(context, position, item, viewObject as FeedItemViewObject)
                }
            })
    }

    /**
     * Hands the target screen the list type "my", the current after cursor, the tapped video and
     * mUserInfo, with userMine set to true; position and viewObject are not read.
     */
    private fun enterFlow(
        context: Context,
        position: Int,
        item: Video,
        viewObject: FeedItemViewObject
    ) {
        val routerBuilder = com.sankuai.waimai.router.b.b_2(context, "/video_list")
        routerBuilder.a("myVideoType", getType())
        routerBuilder.a("myVideoAfter", after)
        routerBuilder.a("myVideoCurrent", item)
        routerBuilder.a("userInfo", mUserInfo)
        routerBuilder.a("userMine", true)
        routerBuilder.h()
    }

    /**
     * Every value falls back when data is missing: with no VideoMeta and item.user.userId "u1", it
     * sends order 1, videoId "", and myVideoUser "u1". A null episode id becomes "", both for the
     * meta lookup and for episodeId.
     */
    private fun enterEpisodeList(
        context: Context,
        position: Int,
        item: Episode,
        viewObject: EpisodeInProductViewObject
    ) {
        val routerBuilder = com.sankuai.waimai.router.b.b_2(context, "/video_list")
        val videoMeta: VideoMeta? = FeedExportManager.getVideoMeta(item.id ?: "")
        val episodeId = item.id ?: ""
        val order = videoMeta?.order ?: 1
        val videoId = videoMeta?.videoId ?: ""
        val userId = videoMeta?.userId ?: item.user?.userId ?: ""

        routerBuilder.a("episodeId", episodeId)
        routerBuilder.a("order", order)
        routerBuilder.a("videoId", videoId)
        routerBuilder.a("myVideoUser", userId)

        // A UserInfo cached for this user id wins over the one embedded in the episode.
        val userInfoFirst = UserCacheManager.getUserInfo(userId)
        if(userInfoFirst != null){
            routerBuilder.a("userInfo", userInfoFirst)
        }else {
            routerBuilder.a("userInfo", item.user)
        }
        routerBuilder.a("userMine", true)
        routerBuilder.h()
    }

    override fun getFragmentTitle(): String {
        return "user_mine"
    }

    /**
     * Requests the "my" list for mUserInfo's id (null when no user is set) from the current after
     * cursor; checkLoadError gets each response's status and ModelDataMapper unwraps its data.
     */
    override fun getObservable(): j<EpisodeListResponse> {
        return UserFeedService.getInstance()
            .getVideo(getType(), mUserInfo?.userId, after)
            .c {
                checkLoadError(it.status)
            }
            .b(ModelDataMapper)
    }

    /**
     * On pull-to-refresh the response videos are appended to videoList without clearing it and
     * written to the cache. Otherwise nothing is added here, and when either videos or episodes is
     * null or empty, request is set to false and error page 3 is shown. Only videos are turned
     * into view objects; episodes in the response are ignored.
     */
    override fun convertToVoFromRemote(data: Any, isPullToRefresh: Boolean): List<ViewObject<*>> {
        val result = data as EpisodeListResponse
        if (isPullToRefresh) {
            val sortVideos = result.videos.filter {
                it.isPureTxt
            }
            addVideoList(result.videos, true)
        } else {
            // 视频列表或号单列表为空时展示错误页
            if (result.videos.isNullOrEmpty() || result.episodes.isNullOrEmpty()) {
                request = false
                handleErrorPage(3)
            }
        }
        // The cursor and cached user info are updated on both branches, so the next page request
        // starts from this response's after.
        after = result.after
        UserCacheManager.saveUserInfo(mUserInfo, getType(), after)
        return convertToVo(result.videos)
    }
    /**
     * Sets each video's userInfo to mUserInfo before building its view object, and drops items
     * whose factory returned null.
     */
    private fun convertToVo(list: List<Video>): MutableList<FeedItemViewObject> {
        val voList = mutableListOf<FeedItemViewObject>()
        list.forEach {
            it.userInfo = mUserInfo
            val vo = viewObjectProvider.createViewObject(
                it,
                activity,
                actionDelegateProvider
            ) as FeedItemViewObject?
            vo?.let { voList.add(vo) }
        }
        return voList
    }

    override fun isDataEmpty(): Boolean {
        return videoList.isEmpty() && episodeList.isEmpty()
    }

    override fun resetData() {
        synchronized(videoList) {
            videoList.clear()
            episodeList.clear()
        }
    }

    /**
     * With a null userInfo it returns without touching any state. Otherwise both lists are
     * replaced, not appended, and a null after is stored as "" in the field, while the raw value
     * goes to the cache.
     */
    fun update(userInfo: UserInfo?, videos: List<Video>?, episodes: List<Episode>?, after: String?) {
        if (userInfo == null) {
            return
        }
        this.mUserInfo = userInfo
        addVideoList(videos, false)
        this.after = after ?: ""
        UserCacheManager.saveUserInfo(mUserInfo, getType(), after)
        addEpisodeList(episodes, false)
        // Error page 3 replaces the list only when both lists are empty; one non-empty list is
        // enough to show content.
        if (videoList.isEmpty() && episodeList.isEmpty()) {
            handleErrorPage(3)
            return
        }
        // Episode cards always come before video cards in the list handed to setData.
        val voList = convertEpisodeToVoInProduct(episodeList) + convertToVo(videoList)
        setData(voList)
    }

    /**
     * The cache is written before the in-memory list changes, and it receives null or empty input
     * too. A non-refresh call clears videoList first, so empty input leaves it empty; a refresh
     * call only appends.
     */
    private fun addVideoList(
        videos: List<Video>?,
        isPullToRefresh: Boolean
    ) {
        UserCacheManager.saveVideoList(
            mUserInfo,
            if (isPullToRefresh) -1 else 0,
            videos,
            "my",
            !isPullToRefresh
        )
        synchronized(videoList) {
            if (!isPullToRefresh) {
                videoList.clear()
            }
            if (videos.isNullOrEmpty()) {
                return
            }
            videoList.addAll(videos)
        }
    }

    /**
     * Locks on videoList, not episodeList, to share the single monitor with addVideoList and
     * resetData.
     */
    private fun addEpisodeList(
        episodes: List<Episode>?,
        isPullToRefresh: Boolean
    ) {
        synchronized(videoList) {
            if (!isPullToRefresh) {
                episodeList.clear()
            }
            if (episodes.isNullOrEmpty()) {
                return
            }
            episodeList.addAll(episodes)
        }
    }
    private fun convertEpisodeToVoInProduct(list: List<Episode>): MutableList<EpisodeInProductViewObject> {
        val voList = mutableListOf<EpisodeInProductViewObject>()
        list.forEach {
            val vo = viewObjectProvider.createViewObject(
                it,
                activity,
                actionDelegateProvider
            ) as EpisodeInProductViewObject?
            vo?.let { voList.add(vo) }
        }
        return voList
    }

    /**
     * Does nothing when no cursor is cached for "my". A cursor that differs from the field
     * replaces it before the cached videos are compared.
     */
    override fun updateFromCache() {
        val after = UserCacheManager.getAfter(mUserInfo, "my")
        if (after.isNullOrEmpty()) {
            return
        }
        if (after != this.after) {
            this.after = after
        }

        // buildCacheResult and handleCacheResult are the steps of this chain, tied to
        // scopeProvider, and ErrorLogger is passed as the Throwable consumer; the "" seed is
        // ignored by buildCacheResult.
        j.b("")
            .b { buildCacheResult(it) }
            .b(io.reactivex.g.a_2.b())
            .a(io.reactivex.a.b.a_2.a())
            .a(com.uber.autodispose.c_2.a(scopeProvider))
            .a(
                io.reactivex.d.e<Pair<Boolean, Pair<List<Video>, List<ViewObject<*>>>>> {
                    handleCacheResult(it)
                }, ErrorLogger
            )
    }

    /**
     * Returns (changed, (cachedVideos, viewObjects)). View objects are built only when the cache
     * differs from videoList, and the check and build run under the list lock so videoList cannot
     * change between them.
     */
    private fun buildCacheResult(url: String): Pair<Boolean, Pair<List<Video>, List<ViewObject<*>>>> {
        val cachedVideoList = UserCacheManager.getVideoList(
            mUserInfo,
            "my"
        )
        return synchronized(videoList) {
            val hasChanged = isVideoListChanged(cachedVideoList)
            val cachedVoList: List<ViewObject<*>> = if (hasChanged) {
                convertEpisodeToVoInProduct(episodeList) + convertToVo(cachedVideoList)
            } else {
                emptyList()
            }
            Pair(hasChanged, Pair(cachedVideoList, cachedVoList))
        }
    }

    /**
     * Skips everything when the cache matched. Otherwise videoList takes the cached videos and the
     * adapter gets the new view objects; an empty view-object list shows error page 3 instead of
     * the content.
     */
    private fun handleCacheResult(result: Pair<Boolean, Pair<List<Video>, List<ViewObject<*>>>>) {
        if (!result.first) {
            return
        }
        synchronized(videoList) {
            videoList.clear()
            videoList.addAll(result.second.first)
        }
        commonRecyclerLayout.adapter.updateData(result.second.second)
        if (result.second.second.isEmpty()) {
            handleErrorPage(3)
            return
        }
        commonRecyclerLayout.showContent()
        commonRecyclerLayout.setLoadingState(1)
    }

    /**
     * Counts sizes and membership and ignores order. With videoList [A, B], a new list [B, A] is
     * unchanged, [A, B, C] changes by size, and [A, C] changes because C is absent. Membership
     * uses Video equality through contains.
     */
    private fun isVideoListChanged(newList: List<Video>): Boolean {
        if (videoList.size != newList.size) {
            return true
        }
        val list = mutableListOf<Video>()
        newList.forEach {
            if (!videoList.contains(it)) {
                list.add(it)
            }
        }
        return list.isNotEmpty()
    }

    override fun getType(): String {
        return "my"
    }
}

/**
 * Unwraps the data payload of a ModelBase response.
 */
object ModelDataMapper : io.reactivex.d.f<ModelBase<EpisodeListResponse>, EpisodeListResponse> {
    override fun apply(t: ModelBase<EpisodeListResponse>): EpisodeListResponse {
        return t.data
    }
}

/**
 * Gives every Episode the type key 1 used when the Episode factory is registered.
 */
object EpisodeTypeResolver : ViewObjectListener<Episode, Int> {
    override fun apply(t: Episode): Int {
        return 1
    }
}

/**
 * Builds an EpisodeInProductViewObject for each Episode; handlers in the fragment cast to that
 * exact class.
 */
object EpisodeViewObjectFactory : ViewObjectBinder<Episode> {
    override fun create(
        t: Episode,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): ViewObject<*> {
        return createEpisodeViewObject(t, context, actionDelegateFactory, viewObjectFactory)
    }

    private fun createEpisodeViewObject(
        userInfo: Episode,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): EpisodeInProductViewObject {
        return EpisodeInProductViewObject(
            context,
            userInfo,
            actionDelegateFactory,
            viewObjectFactory
        )
    }
}

/**
 * Gives every Video the type key 2 used when the Video factory is registered.
 */
object VideoTypeResolver : ViewObjectListener<Video, Int> {
    override fun apply(t: Video): Int {
        return 2
    }
}

/**
 * Builds a FeedItemViewObject for each Video, the type convertToVo and the enter-flow handler cast
 * to.
 */
object VideoViewObjectFactory : ViewObjectBinder<Video> {
    override fun create(
        t: Video,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): ViewObject<*> {
        return createFeedViewObject(t, context, actionDelegateFactory, viewObjectFactory)
    }

    private fun createFeedViewObject(
        userInfo: Video,
        context: Context,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
    ): FeedItemViewObject {
        return FeedItemViewObject(context, userInfo, actionDelegateFactory, viewObjectFactory)
    }
}

/**
 * Forwards a failure from the cache chain to AopAutoTrackHelper.trackException; the throwable can
 * be null.
 */
object ErrorLogger : io.reactivex.d.e<Throwable> {
    override fun accept(throwable: Throwable?) {
        AopAutoTrackHelper.trackException(throwable)
    }
}
