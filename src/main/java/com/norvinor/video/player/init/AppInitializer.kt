/*
 * Starts the video player during application init by handing PlayerInitTask to the RxJava io
 * scheduler, so VideoPlayerSdk.initialize runs off the calling thread. The hook that runs after
 * privacy consent does nothing beyond its patch check.
 */
package com.norvinor.video.player.init

import android.app.Application
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 *
 * @desc 初始化组件
 */
class PlayerAppInitializer : ApplicationInitListener {

    override fun onApplicationInit(application: Application) {
        AppMethodBeat.i(16392);
        if (PatchProxy.proxy(arrayOf<Any>(application), this, changeQuickRedirect, false, 1371, arrayOf(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16392);
            return
        }
        // 交给调度器执行播放器初始化
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(PlayerInitTask)
        AppMethodBeat.o(16392);
    }

    override fun onApplicationInitAfterPrivacyAgree(application: Application) {
        AppMethodBeat.i(16393);
        if (PatchProxy.proxy(arrayOf<Any>(application), this, changeQuickRedirect, false, 1372, arrayOf(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16393);
            return
        }

        AppMethodBeat.o(16393);
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
}
