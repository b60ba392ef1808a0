/*
 * Shows a user's favorited videos as a paged list, keeping `videoList` as the in-memory copy of
 * what is shown and saving both the videos and the `after` paging cursor through
 * `UserCacheManager`. A remote page comes from `getObservable`, which checks the status and
 * unwraps the response. `convertToVoFromRemote` then stores the page, advances `after` and turns
 * the videos into `FeedItemViewObject`s through the binder registered in `onViewCreated`. `update`
 * lets a caller push a ready list in directly. `updateFromCache` reloads the cached list off the
 * main thread and swaps the adapter contents only when they differ from `videoList`.
 */
package com.norvinor.video.user.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.Resources
import com.norvinor.video.user.model.EpisodeListResponse
import com.norvinor.video.user.service.UserFeedService
import com.norvinor.video.user.data.UserCacheManager
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.vo.FeedItemViewObject
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectBinder
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.uber.autodispose.AutoDispose
import com.xiaomi.bn.aop.AopAutoTrackHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class UserFavoriteListFragment : UserFeedListFragment() {

    /**
     * Backs `isDataEmpty` and is the baseline that `isVideoListChanged` compares cached lists
     * against.
     */
    private var videoList: MutableList<Video> = ArrayList()

    override fun getEmptyMsgResId(): Int {
        return Resources.StringRes.empty_tip_favorite
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers `FeedItemBinder` for `Video`, so `obtainViewObject` in `convertToVo` builds
        // `FeedItemViewObject`s for videos.
        viewObjectProvider.registerViewObject(Video::class.java, FeedItemBinder.getInstance())

        // Routes the enter-flow action on a `Video` item to `enterFlow`; the cast matches what
        // `FeedItemBinder` creates.
        actionDelegateProvider.registerActionDelegate(Resources.Id.vo_action_user_feed_enter_flow, Video::class.java, object : ActionHandler<Video>{
            override fun onAction(context: Context, position: Int, data: Video, viewObject: ViewObject<*>?) {
                enterFlow(context, position, data, viewObject as FeedItemViewObject)
            }
        })
    }

    /**
     * 打开 /video_list 页面，从当前视频开始浏览
     */
    private fun enterFlow(context: Context, position: Int, data: Video, viewObject: FeedItemViewObject) {
        // Passes the list type, the current `after` cursor, the tapped video and the user so the
        // target page can continue paging from the same point.
        DefaultUriRequest(context, "/video_list")
            .putExtra("myVideoType", type)
            .putExtra("myVideoAfter", after)
            .putExtra("myVideoCurrent", data)
            .putExtra("userInfo", mUserInfo)
            .putExtra("userMine", false)
            .start()
    }

    /**
     * The status check runs on each emitted response before `ModelDataMapper` replaces it with its
     * `data` field, which may be null.
     */
    override fun getObservable(): Observable<EpisodeListResponse?> {
        return UserFeedService.getInstance()
            .getVideo(type, mUserInfo?.userId, after)
            .doOnNext(Consumer {
                checkLoadError(it.status)
            })
            .map(ModelDataMapper.getInstance())
    }

    /**
     * A refresh drops invalid items and appends the rest to `videoList`, while a load-more page
     * that is null or empty stops further requests and shows error page 3. In both cases `after`
     * is taken from the response and cached.
     */
    override fun convertToVoFromRemote(data: Any, isRefresh: Boolean): List<ViewObject<*>?>? {
        var data = data as EpisodeListResponse?
        var videos: List<Video>? = data!!.videos
        if (isRefresh) {
            videos = videos!!.filter { item -> item!!.isValid }

            addVideoList(videos, true)
        } else {
            if (data!!.videos == null || data.videos?.isEmpty()!!) {
                request = false
                handleErrorPage(3)
            }
        }
        after = data.after

        UserCacheManager.UserInfoCache.saveAfter(mUserInfo, type, after)

        // A null video list produces an empty result.
        return convertToVo(videos ?: emptyList())
    }

    private fun convertToVo(list: List<Video>?): List<FeedItemViewObject> {
        val ret: MutableList<FeedItemViewObject> = ArrayList()
        // Items for which `obtainViewObject` returns null are skipped, so the result can be
        // shorter than the input; a null list throws here.
        for (data in list!!) {
            val vo: ViewObject<*>? = viewObjectProvider.obtainViewObject(data, getActivity(), actionDelegateProvider)
            if (vo != null) {
                ret.add(vo as FeedItemViewObject)
            }
        }
        return ret
    }

    override fun isDataEmpty(): Boolean {
        return videoList.isEmpty()
    }

    override fun resetData() {
        videoList.clear()
    }

    override fun getFragmentTitle(): String {
        return "user_favorite";
    }

    /**
     * Does nothing when `userInfo` is null. Otherwise it replaces `videoList`, and a null
     * `afterHint` becomes "" in the field but is saved to the cache as given.
     */
    fun update(userInfo: UserInfo?, data: MutableList<Video>?, afterHint: String?) {
        if (userInfo != null) {
            mUserInfo = userInfo
            addVideoList(data, false)
            after = afterHint ?: ""
            UserCacheManager.UserInfoCache.saveAfter(mUserInfo, type, afterHint)
            if (videoList.isNotEmpty()) {
                setData(convertToVo(videoList))
            } else {
                handleErrorPage(3)
            }
        }
    }

    private fun addVideoList(list: List<Video>?, isRefresh: Boolean) {
        // A refresh saves with mode -1, any other call with mode 0.
        val mode: Int = if (isRefresh) {
            -1
        } else {
            0
        }
        UserCacheManager.UserInfoCache.saveVideos(
            mUserInfo, mode, list as MutableList<Video>?, "favorite", !isRefresh
        )
        // A non-refresh call replaces the list and a refresh appends to it: with 3 videos shown, a
        // refresh of 2 leaves 5, while `update` with 2 leaves 2.
        if (!isRefresh) {
            videoList.clear()
        }
        if(list.isNullOrEmpty()) return
        videoList.addAll(list!!)
    }

    override fun updateFromCache() {
        // Without a cached cursor nothing is reloaded; a cached cursor replaces the current
        // `after`.
        val afterHint= UserCacheManager.UserInfoCache.loadAfter(mUserInfo, "favorite")
        if (afterHint == null || afterHint.isEmpty()) {
            return
        } else if (afterHint != after) {
            after = afterHint
        }

        // Loading and conversion run on the io scheduler, the result is applied on the main
        // thread, and AutoDispose ends the subscription with `scopeProvider`'s scope.
        val observable =
            Observable.just("")
                .map(Function<String, Pair<Boolean, Pair<List<Video>, List<FeedItemViewObject>>>> {
                    val list = UserCacheManager.UserInfoCache.loadVideos(mUserInfo, "favorite")
                    // The comparison with the shown list is made on the main thread.
                    return@Function Pair(true, Pair(list, convertToVo(list)))
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : Consumer<Pair<Boolean, Pair<List<Video>, List<FeedItemViewObject>>>> {
                override fun accept(data: Pair<Boolean, Pair<List<Video>, List<FeedItemViewObject>>>) {
                    // The adapter is touched only when the cached videos differ from those shown,
                    // which avoids needless redraws.
                    if (data.first!! && isVideoListChanged(data.second!!.first!!)) {
                        videoList.clear()
                        videoList.addAll(data.second!!.first!!)
                        commonRecyclerLayout.getAdapter().replaceData(data.second!!.second)
                        if (data.second!!.second!!.isEmpty()) {
                            handleErrorPage(3)
                        } else {
                            commonRecyclerLayout.showContent()
                            commonRecyclerLayout.setLoadingState(1)
                        }
                    }
                }
            }, ErrorLogger.getInstance())
    }

    /**
     * Sizes are compared first, then every cached item is looked up in `videoList` by equality.
     * Order and repeats are ignored: with `[a,b]` shown, `[b,a]` and `[a,a]` both return false,
     * while `[a,c]` returns true.
     */
    private fun isVideoListChanged(list: List<Video>): Boolean {
        if (videoList.size != list.size) {
            return true
        }
        val filtered = list.filterNot { item -> videoList.contains(item) }
        return filtered.isNotEmpty()
    }

    override fun getType(): String {
        return "favorite"
    }

    companion object {
        /**
         * Stateless single instance; `data` must be a `Video`, or the cast throws.
         */
        private class FeedItemBinder private constructor() : ViewObjectBinder {
            override fun createViewObject(
                data: Any,
                context: Context,
                actionDelegateFactory: ActionDelegateFactory,
                viewObjectFactory: ViewObjectFactory
            ): ViewObject<*>? {
                return createViewObject(data as Video, context, actionDelegateFactory, viewObjectFactory)
            }

            private fun createViewObject(
                data: Video,
                context: Context,
                actionDelegateFactory: ActionDelegateFactory,
                viewObjectFactory: ViewObjectFactory
            ): FeedItemViewObject {
                return FeedItemViewObject(context, data, actionDelegateFactory, viewObjectFactory)
            }
            companion object {
                private val instance = FeedItemBinder()

                fun getInstance(): FeedItemBinder {
                    return instance
                }
            }
        }
    }

    /**
     * Shared stateless mapper that unwraps `ModelBase` to its payload.
     */
    private class ModelDataMapper private constructor() : Function<ModelBase<EpisodeListResponse?>, EpisodeListResponse?> {

        override fun apply(t: ModelBase<EpisodeListResponse?>): EpisodeListResponse? {
            return extractData(t)
        }

        private fun extractData(model: ModelBase<EpisodeListResponse?>): EpisodeListResponse? {
            return model.data
        }

        companion object {
            private val instance = ModelDataMapper()

            fun getInstance(): ModelDataMapper{
                return instance
            }
        }
    }

    /**
     * Error consumer for the cache reload, so a failure is passed to
     * `AopAutoTrackHelper.trackException` instead of going unhandled in RxJava.
     */
    private class ErrorLogger : Consumer<Throwable>{

        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            AopAutoTrackHelper.trackException(e)
        }

        companion object {
            private val instance = ErrorLogger()

            fun getInstance(): ErrorLogger{
                return instance
            }
        }
    }
}
