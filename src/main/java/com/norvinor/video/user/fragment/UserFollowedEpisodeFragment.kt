/*
 * Shows a user's followed episodes as a paged list. getObservable requests a page for type "tube",
 * the profile's user id and the `after` cursor, then unwraps the response. convertToVoFromRemote
 * stores the episodes in episodeList, replacing it on a first page and appending otherwise, saves
 * the next cursor and turns each episode into an EpisodeViewObject through the binder that
 * onViewCreated registers. On the user's own page, episodeList is mirrored into UserCacheManager,
 * and updateFromCache rebuilds the adapter when the cache differs. updateEpisode lets a caller
 * push an already loaded page with its cursor.
 */
package com.norvinor.video.user.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.export.FeedExportManager
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.R
import com.norvinor.video.user.model.Episode
import com.norvinor.video.user.model.EpisodeListResponse
import com.norvinor.video.user.service.UserFeedService
import com.norvinor.video.user.data.UserCacheManager
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.vo.EpisodeViewObject
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectBinder
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject
import com.sankuai.waimai.router.b.b
import io.reactivex.functions.Function
import io.reactivex.j

/**
 * 连续剧列表
 *
 * 「我/他」关注的连续剧列表
 */
class UserFollowedEpisodeFragment : UserFeedListFragment<EpisodeListResponse, Episode>() {

    /**
     * Local copy of the loaded episodes; isDataEmpty and the cache comparison read it, and
     * resetData and every first page clear it.
     */
    private val episodeList = mutableListOf<Episode>()

    companion object {
        private object ModelDataMapper : Function<ModelBase<EpisodeListResponse>, EpisodeListResponse> {

            /**
             * Unwraps the envelope so the stream emits only the payload; getObservable checks the
             * status before this runs.
             */
            override fun apply(base: ModelBase<EpisodeListResponse>): EpisodeListResponse {
                return extractData(base)
            }

            fun extractData(
                base: ModelBase<EpisodeListResponse>,
            ): EpisodeListResponse {
                return base.data
            }
        }

        // Registered for Episode in onViewCreated; viewObjectProvider.create uses it to build one
        // EpisodeViewObject per episode.
        private object EpisodeViewObjectFactory : ViewObjectBinder<Episode> {
            override fun createViewObject(
                data: Episode,
                context: Context,
                actionDelegateFactory: ActionDelegateFactory,
                viewObjectFactory: ViewObjectFactory,
            ): EpisodeViewObject {
                return EpisodeViewObject(
                    context, data, actionDelegateFactory,
                    viewObjectFactory,
                )
            }
        }
    }

    override fun initRecyclerView(recyclerView: CommonRecyclerViewEx) {
        recyclerView.layoutType = 1
        // Adds a vertical divider drawn with divider_list_transparent_11dp; the !! throws if the
        // drawable cannot be loaded.
        DividerItemDecoration(
            requireContext(),  DividerItemDecoration.VERTICAL
        ).also {
            it.setDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.divider_list_transparent_11dp)!!
            )
        }.let {
            recyclerView.addItemDecoration(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // convertEpisodeToVo depends on this binder, so it must be registered before any page is
        // converted.
        viewObjectProvider.register(Episode::class.java, EpisodeViewObjectFactory)

        actionDelegateProvider.register(
            R.id.vo_action_user_feed_enter_episode_flow, Episode::class.java,
            object : ActionHandler<Episode> {
                override fun handle(
                    context: Context, position: Int, episode: Episode, viewObject: ViewObject<*>?,
                ) = enterEpisodeList(context, position, episode, viewObject as EpisodeViewObject)
            })
        // 监听用户关注状态变化
        LiveEventBus.get("follow_userInfo", UserInfo::class.java)
            .observe(this, object : Observer<UserInfo> {
                override fun onChanged(userInfo: UserInfo) =
                    updateUserFollowStatus(userInfo)
            })
    }

    private fun updateUserFollowStatus(userInfo: UserInfo) {
        // Copies isFollowedBy into each Video item whose userInfo equals the event's, then
        // notifies from the first match. Example: matches at 2 and 5 in 8 items gives
        // notifyItemRangeChanged(2, 8).
        var firstPosition = -1
        commonRecyclerLayout.adapter.list.forEachIndexed { index, vo ->
            val vc = vo.data as? Video
            if (vc != null && vc.userInfo == userInfo) {
                if (firstPosition < 0) {
                    firstPosition = index
                }
                vc.userInfo?.isFollowedBy = userInfo.isFollowedBy
            }
        }
        if (firstPosition >= 0) {
            commonRecyclerLayout.adapter
                .notifyItemRangeChanged(firstPosition, commonRecyclerLayout.adapter.list.size)
        }
    }

    private fun enterEpisodeList(
        context: Context, position: Int, episode: Episode,
        viewObject: EpisodeViewObject,
    ) {
        b(context, "/video_list").also {
            // Missing values fall back: episodeId to "", order to 1, videoId to "", and the user
            // id to the meta's, then the episode's, then "". Example: no meta and episode user
            // "u1" gives order 1, videoId "" and myVideoUser "u1".
            val episodeId = episode.episodeId ?: ""
            val meta = FeedExportManager.getVideoMeta(episodeId)
            val order = meta?.order ?: 1
            val videoId = meta?.videoId ?: ""
            val myVideoUser = meta?.userId ?: (episode.userInfo?.userId ?: "")
            it.a("episodeId", episodeId)
            it.a("order", order)
            it.a("videoId", videoId)
            it.a("myVideoUser", myVideoUser)
            val userInfo =
                UserCacheManager.getUserInfo(myVideoUser)
            // Cached user info wins; the episode's own userInfo is used only when the cache has
            // none.
            it.a("userInfo", userInfo ?: (episode.userInfo))
            it.a("userMine", false)
        }.h()
    }

    override fun getObservable(): j<EpisodeListResponse> {
        // The user id may be null before mUserInfo is set; checkLoadError sees the status before
        // ModelDataMapper drops it.
        return UserFeedService.getInstance()
            .getVideo(getType(), mUserInfo?.userId, after)
            .c {
                checkLoadError(it.status)
            }
            .b(ModelDataMapper)
    }

    override fun convertToVoFromRemote(data: Any, isLoadMore: Boolean): List<ViewObject<*>> {
        val response = data as EpisodeListResponse
        if (isLoadMore) {
            // Later pages are appended to episodeList; the first page replaces it.
            addEpisodeList(response.episodes, true)
        } else {
            addEpisodeList(response.episodes, false)
            // A first page with no episodes stops further requests and shows error page 3.
            if (response.episodes.isNullOrEmpty()) {
                isRequest = false
                handleErrorPage(3)
            }
        }
        // Set in both branches, so an empty first page still replaces the cursor.
        this.after = response.after
        return convertEpisodeToVo(response.episodes)
    }

    private fun convertEpisodeToVo(list: List<Episode>): List<EpisodeViewObject> {
        return mutableListOf<EpisodeViewObject>().let {
            list.forEach { link ->
                viewObjectProvider.create(link, activity, actionDelegateProvider)
                    ?.let { vo ->  it.add(vo as EpisodeViewObject)}
            }
            return@let it
        }
    }

    override val isDataEmpty: Boolean
        get() = episodeList.isEmpty()

    override val emptyMsgResId: Int
        get() = R.string.empty_tip_follow_episode

    override fun resetData() {
        // Clears only the local list; the `after` cursor is left as it is.
        episodeList.clear()
    }

    fun updateEpisode(userInfo: UserInfo?, list: List<Episode>?, after: String?) {
        // The whole call is ignored without userInfo; a null cursor becomes "", and the list
        // replaces the current one.
        if (userInfo != null) {
            this.mUserInfo = userInfo
            this.after = after ?: ""
            addEpisodeList(list, false)
            if (episodeList.isNotEmpty()) {
                this.setData(convertEpisodeToVo(episodeList))
            } else {
                handleErrorPage(3)
            }
        }
    }

    /**
     * isLoadMore 为 false 时先清空已有列表
     */
    private fun addEpisodeList(list: List<Episode>?, isLoadMore: Boolean) {
        // The cache is written with the same flag before the null check, so a null or empty first
        // page reaches saveEpisodes too.
        if (isMinePage) {
            UserCacheManager.saveEpisodes(list, isLoadMore)
        }
        if (!isLoadMore) {
            this.episodeList.clear()
        }
        if (list.isNullOrEmpty()) return
        this.episodeList.addAll(list)
    }

    override fun updateFromCache() {
        // Runs only on the user's own page and rebuilds the adapter only when the cached list
        // differs; a non-empty list clears the error and sets loading state 1.
        if (!isMinePage) return
        val list = UserCacheManager.getEpisodes()
        val needRefresh = isEpisodeListChanged(list)
        if (needRefresh) {
            episodeList.clear()
            episodeList.addAll(list)
            commonRecyclerLayout.adapter.setList(convertEpisodeToVo(list))
            if (list.isNotEmpty()) {
                commonRecyclerLayout.clearError()
                commonRecyclerLayout.setLoadingState(1)
            } else {
                handleErrorPage(3)
            }
        }
    }

    private fun isEpisodeListChanged(list: List<Episode>): Boolean {
        // True when sizes differ or a cached episode is not found by equals in episodeList; order
        // is ignored. Example: [A, B] against [B, A] gives false.
        if (episodeList.size != list.size) return true
        val diffList = mutableListOf<Episode>()
        list.forEach {
            if (!episodeList.contains(it)) {
                diffList.add(it)
            }
        }
        return diffList.isNotEmpty()
    }

    override fun getFragmentTitle() = "user_episode"

    /**
     * Sent as the type argument of getVideo in getObservable.
     */
    override fun getType() = "tube"
}
