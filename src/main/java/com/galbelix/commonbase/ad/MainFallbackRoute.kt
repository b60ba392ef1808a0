/*
 * Annotation route handler that registers each route as given and, when both app and module names
 * are null or empty, registers it a second time under the fixed app name and main module.
 */
package com.galbelix.commonbase.ad

import android.text.TextUtils

import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.core.UriInterceptor

/**
 * 包含兜底路由到主页的普通模块路由。
 */
class MainFallbackRoute(appName: String?, moduleName: String?) : UriAnnotationHandler(appName, moduleName) {
    override fun register(
        appName: String?,
        moduleName: String?,
        path: String?,
        method: Any?,
        innerPage: Boolean,
        vararg interceptors: UriInterceptor
    ) {
        super.register(appName, moduleName, path, method, innerPage, *interceptors)
        if (TextUtils.isEmpty(appName) && TextUtils.isEmpty(moduleName)) {
            // 未指定app和module时，同时注册到main下
            super.register("lianji", "main", path, method, innerPage, *interceptors)
        }
    }
}
