package com.galbelix.commonbase.base

import android.app.Application
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.ad.CommonRouteFactory
import com.galbelix.commonbase.ad.SchemeRouter
import com.sankuai.waimai.router.Router
import com.xiaomi.bn.utils.coreutils.AppContext

/**
 * Application base: sets up what every module takes for granted, then lets each registered
 * [ApplicationInitListener] initialise its module.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        initApplication()
    }

    open fun initApplication() {
        AppContext.init(this)
        val rootHandler = CommonRouteFactory(this)
        SchemeRouter.registerHandler(rootHandler)
        Router.init(rootHandler)
        for (listener in Router.getAllServices(ApplicationInitListener::class.java)) {
            listener.onApplicationInit(this)
        }
    }
}
