/*
 * Hooks push setup into application start-up. At init it subscribes a consumer to login events,
 * and that consumer uploads the push registration id. Push registration itself is split by the
 * first_time_into_app flag between the after-privacy-agree callback and
 * registerPushManagerIfFirstStart. Every method except accept checks PatchProxy before its body.
 */
package com.galbelix.push

import android.app.Application
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.push.manager.PushManager
import io.reactivex.functions.Consumer

class PushInitializer : ApplicationInitListener {

    internal object LoginSuccessConsumer :  Consumer<Boolean> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Ignores the emitted value, so any emission, including false or null, leads to an upload.
         */
        override fun accept(isLoginSuccess: Boolean?) {
            onLoginSuccess(isLoginSuccess);
        }

        private fun onLoginSuccess(isLoginSuccess: Boolean?) {
            if (PatchProxy.proxy(arrayOf<Any?>(isLoginSuccess), this, changeQuickRedirect, false, 4858, arrayOf<Class<*>?>(java.lang.Boolean::class.java), Void.TYPE).isSupported) {
                return
            }
            PushManager.uploadRegId()
        }
    }

    override fun onApplicationInit(application: Application) {
        if (PatchProxy.proxy(arrayOf<Any?>(application), this, changeQuickRedirect, false, 4855, arrayOf<Class<*>?>(Application::class.java), Void.TYPE).isSupported) {
            return
        }
        // Nothing is registered when accountService is null.
        AccountRouter.accountService?.registerLoginConsumer(LoginSuccessConsumer)
    }

    override fun onApplicationInitAfterPrivacyAgree(application: Application) {
        if (PatchProxy.proxy(arrayOf<Any?>(application), this, changeQuickRedirect, false, 4856, arrayOf<Class<*>?>(Application::class.java), Void.TYPE).isSupported) {
            return
        }
        // A missing flag counts as true, so a device without it does not register here and relies
        // on registerPushManagerIfFirstStart instead.
        if (!CommonPrefs.getBoolean("first_time_into_app", true)) {
            PushManager.registerPush()
        }
    }

    fun registerPushManagerIfFirstStart() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4857, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }
        if (CommonPrefs.getBoolean("first_time_into_app", true)) {
            PushManager.registerPush()
        }

    }

    companion object {
        // Hot-patch redirect hook checked by PatchProxy
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
