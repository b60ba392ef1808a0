package com.norvinor.video.user.repository

import com.norvinor.video.user.api.UserFeedService
import com.norvinor.video.user.export.model.UserInfo
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The users who liked a user's videos, page by page from the server, and following them.
 */
class LikeListRepository {
    private var endMark = ""
    private var hasMore = true
    private var loadError = false

    /** The first page; reload starts paging over. An empty list when the request failed. */
    suspend fun fetchLikedUsers(reload: Boolean, userId: String): List<UserInfo>? {
        if (reload) {
            endMark = ""
            hasMore = true
        }
        return loadPage(userId)
    }

    /** The next page; empty once there is none. */
    suspend fun loadMoreLikedUsers(reload: Boolean, userId: String): List<UserInfo>? {
        return if (hasMore) loadPage(userId) else emptyList()
    }

    /** Whether the last page failed to load. */
    fun hasLoadError(): Boolean = loadError

    fun isNetworkConnected(): Boolean = NetworkUtils.isConnected()

    /** Follows the user, or unfollows a followed one; true when the server did it. */
    suspend fun updateFollow(userInfo: UserInfo): Boolean = withContext(Dispatchers.IO) {
        try {
            val service = UserFeedService.getInstance()
            val model = (if (userInfo.isFollowedBy) service.unFollow(userInfo.userId) else service.follow(userInfo.userId))
                .blockingFirst()
            model.status == 200 && model.data.get("success").asBoolean
        } catch (e: Exception) {
            false
        }
    }

    private suspend fun loadPage(userId: String): List<UserInfo> = withContext(Dispatchers.IO) {
        try {
            val model = UserFeedService.getInstance().getLikedUsers(userId, endMark).blockingFirst()
            check(model.status == 200) { "request status error status=" + model.status }
            endMark = model.data.getNextEndMark().orEmpty()
            hasMore = model.data.isHasMore
            loadError = false
            model.data.list
        } catch (e: Exception) {
            loadError = true
            emptyList()
        }
    }
}
