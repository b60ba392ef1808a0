package com.norvinor.video.user.export.service

import com.sankuai.waimai.router.Router

object UserCacheProvider {
    /**
     * The user module's UserService, registered under "/user_service"; null while none is.
     */
    fun getUserService(): UserService? = Router.getService(UserService::class.java, "/user_service")
}
