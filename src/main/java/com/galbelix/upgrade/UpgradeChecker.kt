/*
 * Offers an upgrade-dialog check at priority 0 that passes its filter only in debug mode and at
 * most once per instance. checkDialog's cold Observable sends reCheck through shouldCheckUpgrade.
 * startUpgrade then flags the instance and moves to the main thread, where
 * UpgradeDialogs.Default.check runs with only the activity, so reCheck never reaches it. A
 * rejected filter yields an empty stream, and onErrorReturn turns any error into false. Each
 * method consults PatchProxy first.
 */
package com.galbelix.upgrade

import androidx.appcompat.app.AppCompatActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.commonbase.dialog.DialogChecker
import com.galbelix.commonbase.util.AppInfo
import com.galbelix.upgrade.dialog.UpgradeDialogs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class UpgradeChecker : DialogChecker {

    // Set once the upgrade check has run, so it is not repeated
    private var hasReChecked = false

    override val priority: Int get() {
        return 0
    }

    override fun checkDialog(activity: AppCompatActivity, reCheck: Boolean): Observable<Boolean> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(activity, (if (reCheck) 1 else 0).toByte()), this, changeQuickRedirect, false, 4888, arrayOf<Class<*>?>(AppCompatActivity::class.java, java.lang.Boolean.TYPE), Observable::class.java)
        if (result.isSupported) {
            return result.result as Observable<Boolean>
        }
        // Each subscription re-runs the filter, so once hasReChecked is set, later subscriptions
        // complete without emitting.
        return Observable.just(reCheck)
            .filter(Predicate<Boolean> { shouldCheckUpgrade(it) })
            .flatMap(Function<Boolean, Observable<Boolean>> { startUpgrade(activity, it) })
            .onErrorReturn(UpgradeErrorHandler)
    }

    private fun shouldCheckUpgrade(it: Boolean): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 4889, arrayOf<Class<*>?>(java.lang.Boolean::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Outside debug mode this returns false, so checkDialog's stream ends empty; the emitted
        // value plays no part.
        return (!hasReChecked) && AppInfo.isDebugMode()
    }

    private fun startUpgrade(activity: AppCompatActivity, it: Boolean): Observable<Boolean> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 4890, arrayOf<Class<*>?>(java.lang.Boolean::class.java), Observable::class.java)
        if (result.isSupported) {
            return result.result as Observable<Boolean>
        }
        // Flagged before the dialog check, so a check that fails or emits false is not repeated by
        // this instance.
        hasReChecked = true
        // Only the dialog check runs on the main thread; the filter and flag update run on the
        // subscribing thread.
        return Observable.just(activity)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(Function<AppCompatActivity, Observable<Boolean>> { checkActivity(it) })
    }

    private fun checkActivity(target: AppCompatActivity): Observable<Boolean> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(target), this, changeQuickRedirect, false, 4891, arrayOf<Class<*>?>(AppCompatActivity::class.java), Observable::class.java)
        if (result.isSupported) {
            return result.result as Observable<Boolean>
        }
        // Calls the single-argument form of check, passing just the activity.
        return UpgradeDialogs.Default.check(target)
    }

    private object UpgradeErrorHandler : Function<Throwable, Boolean> {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun apply(throwable: Throwable): Boolean {
            return handleError(throwable);
        }

        private fun handleError(throwable: Throwable): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 4892, arrayOf<Class<*>?>(Throwable::class.java), java.lang.Boolean.TYPE)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Errors end as a false emission instead of reaching the subscriber as an error.
            return false
        }
    }

    companion object {
        // Hot-patch redirect hook checked by PatchProxy
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
