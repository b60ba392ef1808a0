/*
 * Root router handler that uses MainFallbackRoute as its annotation handler, so routes without app
 * or module are also registered under main.
 */
package com.galbelix.commonbase.ad

import android.content.Context

import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.common.UriAnnotationHandler

class CommonRouteFactory(context: Context) : DefaultRootUriHandler(context) {
    override fun createUriAnnotationHandler(appName: String?, moduleName: String?): UriAnnotationHandler {
        return MainFallbackRoute(appName, moduleName)
    }
}
