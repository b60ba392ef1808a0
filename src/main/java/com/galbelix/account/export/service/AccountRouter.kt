/*
 * Calls the router on every read, because the property has no backing field.
 */
package com.galbelix.account.export.service

import com.sankuai.waimai.router.Router

object AccountRouter {
    // 通过路由按 "Account" 获取账号服务
    val accountService
        get() = Router.getService(AccountService::class.java, "Account")
}
