package com.norvinor.video.user.data

import com.norvinor.video.user.export.model.UserInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * What the user module keeps in memory across its pages.
 */
object UserCacheManager {

    /**
     * The latest copy of each user the pages have seen change (follow state, counts), by user id,
     * so a page shows what another page changed.
     */
    object UserInfoCache {
        private val users = ConcurrentHashMap<String, UserInfo>()

        fun getUserInfo(userId: String?): UserInfo? = userId?.let { users[it] }

        fun save(userInfo: UserInfo) {
            userInfo.userId?.let { users[it] = userInfo }
        }
    }
}
