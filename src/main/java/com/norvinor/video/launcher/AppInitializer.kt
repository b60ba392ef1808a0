/*
 * Plugs into application startup through two callbacks: the plain init callback does nothing of
 * its own, and the after-privacy-agreement callback only defers to the interface's default. Each
 * exit path closes the AppMethodBeat mark it opened, so the trace enter and exit marks stay
 * paired.
 */
package com.norvinor.video.launcher

import android.app.Application
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.tencent.matrix.trace.core.AppMethodBeat

class AppInitializer : ApplicationInitListener {
    override fun onApplicationInit(application: Application) {
        AppMethodBeat.i(16261)
        // If a patch held in changeQuickRedirect handles this call, isSupported is true and the
        // body below is skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(application), this, changeQuickRedirect, false, 1266, arrayOf<Class<*>>(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16261)
            return
        }
        AppMethodBeat.o(16261)
    }

    override fun onApplicationInitAfterPrivacyAgree(application: Application) {
        AppMethodBeat.i(16262)
        if (PatchProxy.proxy(arrayOf<Any?>(application), this, changeQuickRedirect, false, 1267, arrayOf<Class<*>>(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16262)
            return
        }
        super.onApplicationInitAfterPrivacyAgree(application)
        AppMethodBeat.o(16262)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
