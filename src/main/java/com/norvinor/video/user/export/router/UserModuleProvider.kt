/*
 * Looks up the UserModuleApi registered under "User" through Router, again on every property read.
 */
package com.norvinor.video.user.export.router

import com.sankuai.waimai.router.Router

object UserModuleProvider {
    val userModuleApi: UserModuleApi?
        get() = {
            Router.getService(
                UserModuleApi::class.java,
                "User"
            )
        }()
}
