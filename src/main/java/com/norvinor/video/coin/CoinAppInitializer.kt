/*
 * Loads the coin guide award config at app startup, but only from the callback that runs after
 * privacy agreement; the plain init callback does nothing but trace.
 */
package com.norvinor.video.coin

import android.app.Application
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.norvinor.video.coin.manager.CoinRewardManager
import com.tencent.matrix.trace.core.AppMethodBeat

class CoinAppInitializer : ApplicationInitListener {

    override fun onApplicationInit(application: Application) {
        AppMethodBeat.i(14744)
        // When the patch proxy reports the call as supported, the body is skipped, but the
        // matching trace exit still runs so enter and exit ids stay paired.
        if (PatchProxy.proxy(arrayOf<Any>(application), this, changeQuickRedirect, false, 29,
                arrayOf<Class<*>>(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(14744)
            return
        }
        
        AppMethodBeat.o(14744)
    }

    override fun onApplicationInitAfterPrivacyAgree(application: Application) {
        AppMethodBeat.i(14745)
        if (PatchProxy.proxy(arrayOf<Any>(application), this, changeQuickRedirect, false, 30,
                arrayOf<Class<*>>(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(14745)
            return
        }

        CoinRewardManager.loadGuideAwardConfig()
        
        AppMethodBeat.o(14745)
    }

    companion object {
        /**
         * Shared by both callbacks' proxy checks.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
