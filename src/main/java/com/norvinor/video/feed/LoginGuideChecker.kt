/*
 * Decides whether to show the login guide dialog and shows it to logged-out users. checkDialog
 * starts from the reCheck flag and lets it through only if this instance has not shown the guide
 * yet or a recheck is asked for. The persisted flag must also be unset, or the debug mock-new-user
 * check must pass. On the main thread the checker then marks itself shown, opens the dialog if
 * needed, saves the flag and emits whether the user was logged out. Any error becomes false.
 */
package com.norvinor.video.feed

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.norvinor.video.feed.widget.GuideLoginTipDialog
import com.galbelix.commonbase.dialog.DialogChecker
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.device.SettingsPrefs
import com.galbelix.commonbase.util.AppInfo
import com.xiaomi.bn.utils.coreutils.DimensionUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 描述：登录引导弹框，记录是否已显示过该弹框，避免重复显示。
 */
class LoginGuideChecker : DialogChecker {
    /**
     * 是否已显示过弹框。优化处理，避免重复显示。
     */
    private var guideShown = false
    /**
     * Holds the dialog only while it is open. The dismiss listener clears it, so a later check can
     * build a new dialog.
     */
    private var guideTip: GuideLoginTipDialog? = null

    override fun checkDialog(activity: AppCompatActivity, reCheck: Boolean): Observable<Boolean> {
        val result = PatchProxy.proxy(arrayOf<Any>(activity, if (reCheck) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 427, arrayOf<Class<*>?>(AppCompatActivity::class.java, Boolean::class.javaPrimitiveType), Observable::class.java)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Observable<Boolean>
        }
        // Example: with reCheck false and guideShown already true, the first filter drops the
        // value, so the Observable completes empty instead of emitting false.
        return Observable.just(reCheck)
                .filter { aBoolean: Boolean -> !guideShown || aBoolean }
                .filter { aBoolean: Boolean -> !CommonPrefs.getBoolean(SHOW_GUIDE_LOGIN_KEY, false) || checkShouldShow() }
                .observeOn(AndroidSchedulers.mainThread())
                .map { aBoolean: Boolean ->
                    guideShown = true
                    // The result is true whenever the user is logged out, even when a dialog that
                    // is still running is kept and no new one is shown.
                    var show = false
                    if (!AccountPrefs.isLoggedIn()) {
                        show = true
                        // Prevents stacking a second dialog while the current one is still
                        // running.
                        if (guideTip == null || !guideTip!!.isRunning()) {
                            guideTip = GuideLoginTipDialog(activity)
                            guideTip!!.setCancelable(false)
                            // Shifts the dialog up by 20 dp, converted to pixels.
                            guideTip!!.setOffsetY(-DimensionUtils.dpToPx(20f))
                            guideTip!!.setOnDismissListener(DialogInterface.OnDismissListener {
                                guideTip = null
                            })
                            guideTip!!.show()
                        }
                    }
                    // Saved even for logged-in users, so later first-time checks are filtered out
                    // unless the debug mock applies.
                    CommonPrefs.putBoolean(SHOW_GUIDE_LOGIN_KEY, true)
                    show
                }
                .onErrorReturn(ErrorToFalse)
    }

    private fun checkShouldShow(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 428, arrayOf<Class<*>>(), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True only in debug mode with the mock-new-user setting on, which lets the guide appear
        // again after the persisted flag is set.
        return AppInfo.isDebugMode() && SettingsPrefs.isMockNewUser()
    }

    override val priority: Int
        get() = 2

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Preference key recording that the guide check has already run once.
         */
        private const val SHOW_GUIDE_LOGIN_KEY = "show_guide_login"
    }
}
