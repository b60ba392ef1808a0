/*
 * Drives a screen listing users who liked something. It fetches pages of UserInfo through
 * LikeListRepository, turns each into a recycler view object, and publishes the list, loading
 * flag, footer state and page status as LiveData. refreshLikedUsers replaces the list, while
 * loadMoreLikedUsers appends to it. Taps on a row come back through the action registry to the
 * follow and item-click handlers. A successful follow change updates the shared UserInfo in place,
 * redraws its row, caches it and posts it on the event bus.
 */
package com.norvinor.video.user.viewmodels

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.user.R
import com.norvinor.video.user.activity.UserActivity
import com.norvinor.video.user.data.UserCacheManager
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.repository.LikeListRepository
import com.norvinor.video.user.api.UserFeedService
import com.norvinor.video.user.vo.UserItemViewObject
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry
import com.galbelix.feedlist.common_recycler_layout.factory.ItemFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject as ViewObject
import com.xiaomi.bn.utils.coreutils.ClickUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.xiaomi.bn.utils.logger.Logger
import kotlinx.coroutines.launch

// Values published through pageStatus
private const val PAGE_STATUS_INITIAL = 0
private const val PAGE_STATUS_LOAD_FINISH = 1
private const val PAGE_STATUS_LOAD_ERROR = 2
private const val PAGE_STATUS_LOAD_MORE_NO_MORE = 3

class LikedUserListViewModel constructor(
    private val likeListRepository: LikeListRepository
) : ViewModel() {

    /**
     * Binds UserInfo items to UserItemBinder, so createViewObjects can build a UserItemViewObject
     * for each fetched user.
     */
    private val viewObjectFactory: ViewObjectCreator = ViewObjectCreator().apply {
        registerItemFactory(UserInfo::class.java, UserItemBinder)
    }
    /**
     * Each created view object gets this registry, so the follow and item-click action ids on a
     * row call back into this ViewModel with that row's UserInfo.
     */
    private val actionDelegateFactory = ViewObjectRegistry().apply {
        registerAction(R.id.vo_action_user_item_follow, UserInfo::class.java, this@LikedUserListViewModel::onFollowClicked)
        registerAction(R.id.vo_action_user_item_click, UserInfo::class.java, this@LikedUserListViewModel::onUserItemClicked)
    }

    /**
     * Starts as an empty list, so load-more can append even if no refresh has finished.
     */
    val viewObjects = MutableLiveData<List<ViewObject<*>>>().apply { value = emptyList() }

    val loading = MutableLiveData<Boolean>()

    val pageStatus = MutableLiveData<Int>()

    val loadingMore = MutableLiveData<Boolean>().apply { value = true }

    val footerState = MutableLiveData<LoadMoreFooterView.Status>()

    val updatedItem = MutableLiveData<ViewObject<*>>()

    init {
        pageStatus.value = PAGE_STATUS_INITIAL
    }

    /**
     * Replaces the whole list. A null result leaves the list, footer and page status as they were,
     * but still clears the loading flag.
     */
    fun refreshLikedUsers(context: Context, reload: Boolean, userId: String) {
        loading.value = true
        viewModelScope.launch {
            val users = likeListRepository.fetchLikedUsers(reload, userId)
            users?.let {
                // Passing false makes the page status depend on the repository error flag and on
                // whether the page is empty.
                updateLoadState(it, false)
                viewObjects.value = createViewObjects(context, it)
            }
            loading.value = false
        }
    }

    /**
     * Unlike refresh, this never sets loading to true, but it does clear it when the fetch ends.
     */
    fun loadMoreLikedUsers(context: Context, reload: Boolean, userId: String) {
        viewModelScope.launch {
            val users = likeListRepository.loadMoreLikedUsers(reload, userId)
            users?.let {
                // Passing true makes the page status LOAD_FINISH, whatever the error flag or the
                // page size.
                updateLoadState(it, true)
                val viewObjectList = viewObjects.value?: emptyList()
                // Copies the current list into a new one, so observers receive a new list instance
                // rather than a changed old one.
                val newViewObjectList = ArrayList(viewObjectList)
                newViewObjectList.addAll(createViewObjects(context, users))
                viewObjects.value = newViewObjectList
            }
            loading.value = false
        }
    }

    private fun updateLoadState(users: List<UserInfo>, reload: Boolean) {
        footerState.value = updateFooterState(users)
        pageStatus.value = updatePageStatus(reload, users)
    }

    /**
     * Error is checked before emptiness. For example, with reload false, no error and an empty
     * page, the result is LOAD_MORE_NO_MORE; with an error it is LOAD_ERROR even if users came
     * back.
     */
    private fun updatePageStatus(reload: Boolean, userInfos: List<UserInfo>): Int {
        if (reload) {
            return PAGE_STATUS_LOAD_FINISH
        }
        return when {
            likeListRepository.hasLoadError() -> PAGE_STATUS_LOAD_ERROR
            userInfos.isEmpty() -> PAGE_STATUS_LOAD_MORE_NO_MORE
            else -> PAGE_STATUS_LOAD_FINISH
        }
    }

    /**
     * The offline check comes first and gives full, even for a non-empty page. When online, an
     * empty page gives error if the repository reports one and invisible otherwise. Any non-empty
     * page gives idle.
     */
    private fun updateFooterState(users: List<UserInfo>): LoadMoreFooterView.Status {
        return if (!likeListRepository.isNetworkConnected()){
            LoadMoreFooterView.Status.full
        } else when {
            users.isEmpty() -> when {
                likeListRepository.hasLoadError() -> LoadMoreFooterView.Status.error
                else -> LoadMoreFooterView.Status.invisible
            }
            else -> LoadMoreFooterView.Status.idle
        }
    }

    /**
     * Keeps the input order. Items that are already view objects pass through unchanged. Items the
     * factory cannot build are logged and dropped, and a null list yields an empty one.
     */
    private fun createViewObjects(context: Context, items: List<Any>?): List<ViewObject<*>> {
        val viewObjects = ArrayList<ViewObject<*>>()
        items?.let {
            items.forEach {
                if (it is ViewObject<*>) {
                    viewObjects.add(it)
                } else {
                    viewObjectFactory.create(it, context, actionDelegateFactory)?.let {
                        viewObjects.add(it)
                    } ?: run {
                        Logger.log("Create view object failed, item = $it")
                    }
                }
            }
        }
        return viewObjects
    }

    /**
     * The service call is chosen from the current state. For example, if isFollowedBy is false,
     * follow is called and newFollow becomes true, so a failure shows followed_failed.
     */
    private fun onFollowClicked(context: Context, position: Int, userInfo: UserInfo, userItemViewObject: ViewObject<*>) {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }

        if (!userInfo.isFollowedBy) {
            UserFeedService.getInstance().follow(userInfo.userId)
        } else {
            UserFeedService.getInstance().unFollow(userInfo.userId)
        }

        viewModelScope.launch {
            val result = likeListRepository.updateFollow(userInfo)
            // Read before the state is flipped below, so it holds the requested state, not the old
            // one.
            val newFollow = !userInfo.isFollowedBy
            if (result) {
                userInfo.isFollowedBy = newFollow
                // Re-emits the same view object, so the screen can redraw only that row with the
                // flipped follow state.
                updatedItem.value = userItemViewObject
                saveUserProfile(userInfo)
                broadcastFollowChanged(userInfo)
            } else {
                showFollowFailed(newFollow)
            }
        }
    }

    private fun saveUserProfile(userInfo: UserInfo) {
        UserCacheManager.UserInfoCache.save(userInfo)
    }

    private fun broadcastFollowChanged(userInfo: UserInfo) {
        // Listeners registered under the key follow_userInfo receive the updated UserInfo.
        LiveEventBus
            .get("follow_userInfo", UserInfo::class.java)
            .post(userInfo)
    }

    private fun showFollowFailed(newFollow: Boolean) {
        val resId = if (newFollow) R.string.followed_failed else R.string.unFollowed_failed
        ToastUtils.show(resId)
    }

    /**
     * The context must be an Activity, or the cast throws before the launch.
     */
    private fun onUserItemClicked(context: Context, position: Int, userInfo: UserInfo, itemViewObject: ViewObject<*>) {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }

        (context as Activity).let {
            UserActivity.launch(context, userInfo, "")
        }
    }

    /**
     * Registered only for UserInfo, so the cast in create receives only UserInfo items from
     * createViewObjects.
     */
    private companion object UserItemBinder : ItemFactory<Any> {
        private fun createUserItem(
            userInfo: UserInfo,
            context: Context,
            actionDelegateFactory: ActionDelegateFactory?,
            viewObjectFactory: ViewObjectFactory?
        ): UserItemViewObject {
            return UserItemViewObject(context, userInfo, actionDelegateFactory, viewObjectFactory)
        }

        override fun create(
            item: Any,
            context: Context,
            delegateFactory: ActionDelegateFactory,
            viewObjectFactory: ViewObjectFactory
        ) : ViewObject<UserItemViewObject.ViewHolder> {
            return createUserItem(item as UserInfo, context, delegateFactory, viewObjectFactory)
        }
    }
}
