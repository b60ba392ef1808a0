/*
 * Offers a one-shot upgrade check to the dialog pipeline at priority 3. checkDialog returns a cold
 * Observable that passes reCheck through shouldCheckUpgrade. That filter needs the check not yet
 * run on this instance and the stored check time not falling on today. startUpgrade then marks the
 * instance as checked and moves to the main thread, where UpgradeDialogs.Default.check runs with
 * false and the caller's reCheck. A rejected filter makes the stream complete without emitting,
 * and any error becomes false.
 */
package com.galbelix.upgrade

import androidx.appcompat.app.AppCompatActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.commonbase.dialog.DialogChecker
import com.galbelix.upgrade.dialog.UpgradeDialogs
import com.galbelix.upgrade.prefs.UpgradePrefs
import com.xiaomi.bn.utils.coreutils.TimeUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class AltUpgradeChecker : DialogChecker {

    // Set once the upgrade check has run, so it is not repeated
    private var hasReChecked = false

    override val priority: Int get() {
        return 3
    }

    override fun checkDialog(activity: AppCompatActivity, reCheck: Boolean): Observable<Boolean> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(activity, (if (reCheck) 1 else 0).toByte()), this, changeQuickRedirect, false, 4893, arrayOf<Class<*>?>(AppCompatActivity::class.java, java.lang.Boolean.TYPE), Observable::class.java)
        if (result.isSupported) {
            return result.result as Observable<Boolean>
        }
        // Nothing runs until subscription, and each subscription re-evaluates the filter, so
        // subscribing again after a pass yields an empty stream.
        return Observable.just(reCheck)
            .filter(Predicate<Boolean> { shouldCheckUpgrade(it) })
            .flatMap(Function<Boolean, Observable<Boolean>> { startUpgrade(activity, reCheck, it) })
            .onErrorReturn(AltUpgradeErrorHandler)
    }

    private fun shouldCheckUpgrade(it: Boolean): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 4894, arrayOf<Class<*>?>(java.lang.Boolean::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The emitted value is ignored; only instance state and the stored time decide.
        return !hasReChecked && !TimeUtils.isToday(UpgradePrefs.getCheckVersionTime())
    }

    private fun startUpgrade(activity: AppCompatActivity, reCheck: Boolean, it: Boolean): Observable<Boolean> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 4895, arrayOf<Class<*>?>(java.lang.Boolean::class.java), Observable::class.java)
        if (result.isSupported) {
            return result.result as Observable<Boolean>
        }
        // Set before the dialog check runs, so a check that later fails or emits false is still
        // not retried by this instance.
        hasReChecked = true
        // Only the dialog check is moved to the Android main thread; the filter and this flag
        // update run on whichever thread subscribes.
        return Observable.just(activity)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(Function<AppCompatActivity, Observable<Boolean>> { checkActivity(it, reCheck) })
    }

    private fun checkActivity(target: AppCompatActivity, reCheck: Boolean): Observable<Boolean> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(target), this, changeQuickRedirect, false, 4896, arrayOf<Class<*>?>(AppCompatActivity::class.java), Observable::class.java)
        if (result.isSupported) {
            return result.result as Observable<Boolean>
        }
        return UpgradeDialogs.Default.check(target, false, reCheck)
    }

    private object AltUpgradeErrorHandler : Function<Throwable, Boolean> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun apply(throwable: Throwable): Boolean {
            return handleError(throwable);
        }

        private fun handleError(throwable: Throwable): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 4897, arrayOf<Class<*>?>(Throwable::class.java), java.lang.Boolean.TYPE)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Any error is swallowed and reaches the subscriber as false.
            return false
        }
    }

    companion object {
        // Hot-patch redirect hook checked by PatchProxy
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
