/*
 * Shows the topics a user follows as a list. getObservable requests a page for the user's id and
 * the getAfter() cursor, FocusTopicListMapper unwraps the ModelBase payload, and
 * convertToVoFromRemote stores the items in mTopicList and turns them into FollowedTopicViewObject
 * rows. onViewCreated registers the FeedItem binder and two click handlers, which open the topic
 * page or a single-video page. When isMinePage() is true, loaded topics are also saved to
 * UserCacheManager.UserInfoCache, and updateFromCache rebuilds the list from that cache when it
 * differs from mTopicList. Each method first calls PatchProxy.proxy and, when the result
 * isSupported, returns that result instead of running its own body.
 */
package com.norvinor.video.user.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.norvinor.video.feed.export.model.FeedItem
import com.norvinor.video.feed.export.model.Topic
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.R
import com.norvinor.video.user.data.UserCacheManager
import com.norvinor.video.user.model.FollowedTopicResponse
import com.norvinor.video.user.service.UserFeedService
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.vo.FollowedTopicViewObject
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.statistics.o2o.O2OStatistics
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ActionHandler
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectBinder
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject
import com.sankuai.waimai.router.b.b_2
import com.xiaomi.bn.utils.coreutils.FastClickUtils
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * description: 用户关注的话题
 */
class UserFollowedTopicFragment : UserFeedListFragment() {

    override val type: String
        get() = "topic"

    /**
     * Items loaded so far, in load order. isDataEmpty, isTopicListChanged and isInTopicList read
     * it; convertToVoFromRemote, updateFromCache and resetData rewrite it.
     */
    private val mTopicList = ArrayList<FeedItem>()

    override fun initRecyclerView(recyclerView: CommonRecyclerViewEx) {
        if (PatchProxy.proxy(arrayOf<Any>(recyclerView), this, changeQuickRedirect, false, 2259, arrayOf<Class<*>>(CommonRecyclerViewEx::class.java), Void.TYPE).isSupported) {
            return
        }
        recyclerView.setLayoutType(1)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view, bundle), this, changeQuickRedirect, false, 2260, arrayOf<Class<*>>(View::class.java, Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onViewCreated(view, bundle)
        // The cast in convertToVo expects every FeedItem row to be built by this binder.
        viewObjectProvider.register(FeedItem::class.java, FollowedTopicViewObjectFactory)
        // Clicks tagged vo_action_follow_topic_click carry a Topic and go to openTopicDetail; the
        // position and view object are passed through unchanged.
        actionDelegateProvider.register(
            R.id.vo_action_follow_topic_click, Topic::class.java,
            object : ActionHandler<Topic> {

                override fun handle(context: Context, i: Int, topic: Topic, viewObject: ViewObject<*>) {
                    if (PatchProxy.proxy(arrayOf<Any>(context, Integer.valueOf(i), topic, viewObject), this, changeQuickRedirect, false, 2278, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Topic::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    openTopicDetail(context, i, topic, viewObject)
                }
            })
        // Clicks tagged vo_action_follow_topic_video_click carry a Video and go to
        // openSingleVideoPage.
        actionDelegateProvider.register(
            R.id.vo_action_follow_topic_video_click, Video::class.java,
            object : ActionHandler<Video> {

                override fun handle(context: Context, i: Int, video: Video, viewObject: ViewObject<*>) {
                    if (PatchProxy.proxy(arrayOf<Any>(context, Integer.valueOf(i), video, viewObject), this, changeQuickRedirect, false, 2279, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Video::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    openSingleVideoPage(context, i, video, viewObject)
                }
            })
    }

    /**
     * 打开话题页
     */
    fun openTopicDetail(context: Context, i: Int, topic: Topic, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf<Any>(context, Integer.valueOf(i), topic, viewObject), this, changeQuickRedirect, false, 2261, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Topic::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        // Runs before any navigation, so a suppressed click neither opens a page nor reaches the
        // track call.
        if (FastClickUtils.isFastClick()) return

        // The topic is attached under the key "topic" on the "/topic_detail" path, then h() is
        // called on the builder.
        val build: b_2 = b_2(context, "/topic_detail")
        build.a("topic", topic as Parcelable)
        build.h()
        O2OStatistics.track(
            "",
            "",
            "",
            null
        )
    }

    /**
     * 打开单视频页
     */
    fun openSingleVideoPage(context: Context, i: Int, video: Video, viewObject: ViewObject<*>) {
        if (PatchProxy.proxy(arrayOf<Any>(context, Integer.valueOf(i), video, viewObject), this, changeQuickRedirect, false, 2262, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, Video::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            return
        }
        if (FastClickUtils.isFastClick()) return

        val build: b_2 = b_2(context, "/video_list")
        // Four extras go to "/video_list": the type "topic", the clicked video, its uploader's
        // UserInfo and the single_video flag set to true.
        build.a("myVideoType", "topic")
        build.a("myVideoCurrent", video as Parcelable)
        // getUserInfo() may be null here; the nullable cast lets a null value through instead of
        // throwing.
        build.a("userInfo", video.getUserInfo() as Parcelable?)
        build.a("single_video", true)
        build.h()
        //话题下视频点击
        O2OStatistics.track(
            "",
            "",
            "",
            null
        )
    }

    /**
     * The base class calls this with each fetched page. When z is false the list is replaced, and
     * when it is true the page is appended, as addTopicList shows.
     */
    override fun convertToVoFromRemote(data: Any, z: Boolean): List<ViewObject<*>> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(data, (if (z) 1 else 0).toByte()), this, changeQuickRedirect, false, 2263, arrayOf<Class<*>>(Any::class.java, java.lang.Boolean.TYPE), List::class.java)
        if (result.isSupported) {
            return result.result as List<ViewObject<*>>
        }
        // The cast relies on getObservable mapping each response through FocusTopicListMapper.
        val topicResponse: FollowedTopicResponse = data as FollowedTopicResponse
        addTopicList(topicResponse.getTopicList(), z)
        // Only an empty first page switches to the error page. For example, a load-more page with
        // no items keeps the existing rows and just adds nothing.
        if (!z && (topicResponse.getTopicList() == null || topicResponse.getTopicList().isEmpty())) {
            request = false
            handleErrorPage(3)
        }
        // A null topic list becomes an empty list, so the result is never null.
        return convertToVo(topicResponse.getTopicList() ?: emptyList())
    }

    /**
     * 将视频列表给到主页做缓存，以免重复请求
     */
    private fun addTopicList(list: List<FeedItem>?, z: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(list, (if (z) 1 else 0).toByte()), this, changeQuickRedirect, false, 2264, arrayOf<Class<*>>(List::class.java, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        // Saving happens before the null check, so the cache also receives null or empty pages
        // together with the z flag.
        if (isMinePage()) {
            UserCacheManager.UserInfoCache.save(list, z)
        }
        // Clearing comes before the empty check, so an empty first page still empties mTopicList
        // and makes isDataEmpty return true.
        if (!z) {
            mTopicList.clear()
        }
        if (list == null || list.isEmpty()) {
            return
        }
        mTopicList.addAll(list)
    }

    private fun convertToVo(list: List<FeedItem>): List<FollowedTopicViewObject> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(list), this, changeQuickRedirect, false, 2265, arrayOf<Class<*>>(List::class.java), List::class.java)
        if (result.isSupported) {
            return result.result as List<FollowedTopicViewObject>
        }
        // Items for which createViewObject returns null are skipped, so the result can be shorter
        // than the input.
        val inflater = ArrayList<FollowedTopicViewObject>()
        for (item: FeedItem in list) {
            val viewObject: ViewObject<*>? =
                viewObjectProvider.createViewObject(item, getActivity(), actionDelegateProvider)
            if (viewObject != null) {
                inflater.add(viewObject as FollowedTopicViewObject)
            }
        }
        return inflater
    }

    override fun getObservable(): Observable<*> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2266, arrayOfNulls<Class<*>?>(0), Observable::class.java)
        if (result.isSupported) {
            return result.result as Observable<*>
        }
        // A null mUserInfo passes a null user id. updateList sets mUserInfo before it triggers a
        // reload.
        return UserFeedService.getInstance().getFocusTopicList(
            mUserInfo?.getUserId(),
            getAfter()
        ).map(FocusTopicListMapper)
    }

    override fun getEmptyMsgResId(): Int {
        return R.string.empty_tip_follow_topic
    }

    override fun isDataEmpty(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2267, arrayOfNulls<Class<*>?>(0), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The check reads the stored items rather than the adapter, so rows dropped by convertToVo
        // still count as data.
        return mTopicList.isEmpty()
    }

    public override fun resetData() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2268, arrayOfNulls<Class<*>?>(0), Void.TYPE).isSupported) {
            return
        }
        // Only the stored items are cleared here; the adapter rows are left untouched.
        mTopicList.clear()
    }

    override fun onSupportVisible() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2269, arrayOfNulls<Class<*>?>(0), Void.TYPE).isSupported) {
            return
        }
        super.onSupportVisible()
    }

    override fun updateFromCache() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2270, arrayOfNulls<Class<*>?>(0), Void.TYPE).isSupported) {
            return
        }
        // Other users' pages never read the cache, which is written only when isMinePage() is
        // true.
        if (!isMinePage()) {
            // 只有我的主页从缓存更新
            return
        }
        val cachedTopics: List<FeedItem> = UserCacheManager.UserInfoCache.getCachedTopics()
        // Nothing changes when the lists match, so repeated calls with the same cache do not reset
        // the adapter.
        if (isTopicListChanged(cachedTopics)) {
            mTopicList.clear()
            mTopicList.addAll(cachedTopics)
            // The adapter is refilled from the cached list and not appended to, so its rows match
            // mTopicList after this call.
            commonRecyclerLayout.adapter.setItems(
                convertToVo(cachedTopics)
            )
            // 如果列表为空，显示空缺省图
            if (!cachedTopics.isEmpty()) {
                commonRecyclerLayout.clearError()
                commonRecyclerLayout.setLoadingState(1)
            } else {
                // This is the same error code convertToVoFromRemote uses for an empty first page.
                handleErrorPage(3)
            }
        }
    }

    // 数量不同，或缓存中有不在当前列表里的话题，即视为有变化
    private fun isTopicListChanged(list: List<FeedItem>): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(list), this, changeQuickRedirect, false, 2271, arrayOf<Class<*>>(List::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A size difference alone counts as a change. For example, 3 stored items and 2 cached
        // ones return true without comparing ids.
        if (mTopicList.size != list.size) {
            return true
        }
        val arrayList: ArrayList<FeedItem> = ArrayList()
        // With equal sizes, the list has changed only if some cached topic id is missing from
        // mTopicList. Stored [A, B] against cached [B, A] is unchanged, while [A, B] against [B,
        // C] is a change because C is missing.
        for (videoPair: FeedItem in list) {
            val topic = videoPair.getTopic()
            if (!isInTopicList(topic?.getTopicId())) {
                arrayList.add(videoPair)
            }
        }
        return !arrayList.isEmpty()
    }

    private fun isInTopicList(str: String?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 2272, arrayOf<Class<*>>(String::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The scan is linear, so isTopicListChanged costs about size × size comparisons. A null id
        // matches any stored item whose topic or topic id is null.
        for (videoPair: FeedItem in mTopicList) {
            val topic = videoPair.getTopic()
            if (topic?.getTopicId() == str) {
                return true
            }
        }
        return false
    }

    /**
     * 更新用户信息，以便使用
     */
    fun updateList(userInfo: UserInfo?) {
        if (PatchProxy.proxy(arrayOf<Any?>(userInfo), this, changeQuickRedirect, false, 2273, arrayOf<Class<*>>(UserInfo::class.java), Void.TYPE).isSupported) {
            return
        }
        // The new user must be stored before getDetailListInfo, because getObservable reads
        // mUserInfo for the request.
        mUserInfo = userInfo
        getDetailListInfo()
    }

    /**
     * Used by getObservable's map step to turn each ModelBase response into the
     * FollowedTopicResponse that convertToVoFromRemote casts to.
     */
    object FocusTopicListMapper : Function<ModelBase<FollowedTopicResponse>, FollowedTopicResponse> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun apply(resp: ModelBase<FollowedTopicResponse>): FollowedTopicResponse {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(resp), this, changeQuickRedirect, false, 2276, arrayOf<Class<*>>(ModelBase::class.java), FollowedTopicResponse::class.java)
            if (result.isSupported) {
                return result.result as FollowedTopicResponse
            }
            // Returns the payload as it is, with no check on the response status.
            return resp.data
        }
    }

    /**
     * Registered for FeedItem in onViewCreated. It wraps each item in a FollowedTopicViewObject
     * that shares the list's action and view object factories.
     */
    private object FollowedTopicViewObjectFactory : ViewObjectBinder<FeedItem> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun bind(
            videoPair: FeedItem,
            context: Context,
            actionDelegateFactory: ActionDelegateFactory,
            viewObjectFactory: ViewObjectFactory
        ): FollowedTopicViewObject {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any>(videoPair, context, actionDelegateFactory, viewObjectFactory),
                this,
                changeQuickRedirect,
                false,
                2277,
                arrayOf<Class<*>>(
                    FeedItem::class.java,
                    Context::class.java,
                    ActionDelegateFactory::class.java,
                    ViewObjectFactory::class.java
                ),
                FollowedTopicViewObject::class.java
            )
            if (result.isSupported) {
                return result.result as FollowedTopicViewObject
            }
            return FollowedTopicViewObject(
                context,
                videoPair,
                actionDelegateFactory,
                viewObjectFactory
            )
        }
    }

    companion object {
        /**
         * Shared by every fragment method and by both anonymous click handlers as the redirect
         * argument to PatchProxy.proxy. The two nested objects each have their own field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
