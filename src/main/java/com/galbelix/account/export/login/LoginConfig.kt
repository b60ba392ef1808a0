/*
 * Holds the options AccountService.login takes; only loginSource and loginType can change after
 * construction, the rest are fixed.
 */
package com.galbelix.account.export.login

import com.galbelix.account.export.service.LoginMode

data class LoginConfig(
    val loginShowType: LoginMode = LoginMode.DIRECT,//登录方式
    val dialogTitle: String = "",//弹窗标题
    val dialogSubTitle: String = "",//弹窗副标题
    val dialogRecommend: String = "",//推荐文案
    val loginPos: String = "",//登录触发位置
    var loginSource: String = "",//登录来源
    var loginType: Int = 2//登录类型
)
