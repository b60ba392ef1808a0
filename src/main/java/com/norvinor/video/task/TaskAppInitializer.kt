/*
 * Shows a toast for the daily login coin award at most once. Plain application init sets nothing
 * up. Only after the privacy agreement does it subscribe, for the whole process, to the
 * "login_day_active" event on LiveEventBus. Each event goes to showDailyLoginAward as a
 * ConfigEvent, or as null if it is of another type, and the showDailyLogin flag keeps the toast to
 * a single showing per instance.
 */
package com.norvinor.video.task

import android.app.Application
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.model.ConfigEvent
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.ToastUtils

class TaskAppInitializer : ApplicationInitListener {
    /**
     * Set only after a toast with a positive coin count has been shown, and never reset.
     */
    private var showDailyLogin = false

    /**
     * Beyond the patch check this does nothing; the listener is registered only once privacy is
     * agreed.
     */
    override fun onApplicationInit(application: Application) {
        AppMethodBeat.i(16697)
        if (PatchProxy.proxy(arrayOf(application), this, changeQuickRedirect, false, 1625, arrayOf<Class<*>>(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16697)
            return
        }
        AppMethodBeat.o(16697)
    }

    override fun onApplicationInitAfterPrivacyAgree(application: Application) {
        AppMethodBeat.i(16698)
        if (PatchProxy.proxy(arrayOf(application), this, changeQuickRedirect, false, 1626, arrayOf<Class<*>>(Application::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16698)
            return
        }
        registerTaskListener()
        AppMethodBeat.o(16698)
    }

    private fun registerTaskListener() {
        AppMethodBeat.i(16699)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1627, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16699)
            return
        }
        // observeForever has no lifecycle owner, so the observer is never removed. A second call
        // would add a second observer, but the shared flag still limits the toast to one.
        LiveEventBus
                .get<Any>("login_day_active")
                .observeForever { o ->
                    AppMethodBeat.i(16702)
                    if (PatchProxy.proxy(arrayOf(o), this, changeQuickRedirect, false, 1629, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                        AppMethodBeat.o(16702)
                        return@observeForever
                    }
                    // A payload that is not a ConfigEvent becomes null, and showDailyLoginAward
                    // ignores it.
                    showDailyLoginAward(o as? ConfigEvent)
                    AppMethodBeat.o(16702)
                }
        AppMethodBeat.o(16699)

    }

    private fun showDailyLoginAward(configEvent: ConfigEvent?) {
        AppMethodBeat.i(16700)
        if (PatchProxy.proxy(arrayOf(configEvent), this, changeQuickRedirect, false, 1628, arrayOf<Class<*>>(ConfigEvent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16700)
            return
        }
        try {
            // Example: coin 20 sets the flag and shows the string formatted with 20. Coin 0 shows
            // nothing and leaves the flag false, so a later event with coins can still show the
            // toast.
            if (!showDailyLogin && configEvent != null) {
                val coin = configEvent.coin
                if (coin > 0) {
                    showDailyLogin = true
                    // The application context is used because this class holds no activity.
                    val loginAwardDesc = AppContext.getApplicationContext().resources.getString(R.string.tip_daily_login_award, coin)
                    ToastUtils.show(loginAwardDesc)
                }
            }
        } catch (throwable: Throwable) {
            // Any failure, such as in resource formatting, is reported to the tracker and not
            // rethrown, so the bus observer keeps working.
            AopAutoTrackHelper.trackException(throwable)
        }
        AppMethodBeat.o(16700)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
