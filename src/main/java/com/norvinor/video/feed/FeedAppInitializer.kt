/*
 * Registers the feed module's dialog checkers with DialogManager while the application starts.
 * onApplicationInit adds the login guide checker and then the coin recheck checker, unless the
 * PatchProxy redirect reports it handled the call. onApplicationInitAfterPrivacyAgree only
 * consults the redirect and has no work of its own.
 */
package com.norvinor.video.feed

import android.app.Application
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.dialog.DialogManager
import com.galbelix.commonbase.ad.ApplicationInitListener

/**
 * 描述：在Application启动阶段执行的初始化。
 */
class FeedAppInitializer : ApplicationInitListener {
    override fun onApplicationInit(application: Application) {
        if (!PatchProxy.proxy(arrayOf(application), this, changeQuickRedirect, false, 369, arrayOf(Application::class.java), Void.TYPE).isSupported) {
            // 将自定义的checker对象添加到弹框管理类中
            DialogManager.addChecker(LoginGuideChecker())
            // Both checkers are added on each call of this method.
            DialogManager.addChecker(CoinRecheckChecker())
        }
    }

    override fun onApplicationInitAfterPrivacyAgree(application: Application) {
        if (!PatchProxy.proxy(arrayOf(application), this, changeQuickRedirect, false, 370, arrayOf(Application::class.java), Void.TYPE).isSupported) {}
    }

    companion object {
        /**
         * The redirect lives in the companion, so every initializer instance consults the same
         * one.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
