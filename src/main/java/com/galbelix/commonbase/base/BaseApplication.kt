package com.galbelix.commonbase.base

import android.app.Application
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.ad.CommonRouteFactory
import com.galbelix.commonbase.ad.SchemeRouter
import com.galbelix.commonbase.crash.CrashHandler
import com.galbelix.commonbase.crash.CrashReporter
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.sankuai.waimai.router.Router
import com.xiaomi.bn.utils.coreutils.AppContext

/**
 * Application base: sets up what every module takes for granted (crash capture, image loading,
 * the router), then lets each registered [ApplicationInitListener] initialise its module.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        initApplication()
    }

    open fun initApplication() {
        AppContext.init(this)
        CrashHandler.getInstance().install()
        CrashReporter.init(this)
        ImageLoader.init(this)
        val rootHandler = CommonRouteFactory(this)
        SchemeRouter.registerHandler(rootHandler)
        Router.init(rootHandler)
        for (listener in Router.getAllServices(ApplicationInitListener::class.java)) {
            listener.onApplicationInit(this)
        }
    }
}
