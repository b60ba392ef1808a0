package com.galbelix.upgrade.dialog

import android.app.Activity
import com.galbelix.upgrade.R
import com.galbelix.upgrade.UpgradeDialog
import com.galbelix.upgrade.api.UpgradeService
import com.galbelix.upgrade.model.UpdateModel
import com.galbelix.upgrade.prefs.UpgradePrefs
import com.xiaomi.bn.utils.coreutils.AppUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The upgrade check: asks the server for the newest package and offers it in the update dialog
 * when it is newer than this app.
 */
class UpgradeDialogs {

    companion object Default {

        /**
         * Emits whether the update dialog was shown. [manual]: the user asked, so they are told
         * when the app is already the latest. [reCheck]: a check asked for again; it asks the
         * server like the first one.
         */
        @JvmStatic
        fun check(activity: Activity, manual: Boolean = false, reCheck: Boolean = false): Observable<Boolean> {
            return UpgradeService.getService().updateApk()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { offer(activity, it.data, manual) }
        }

        private fun offer(activity: Activity, model: UpdateModel?, manual: Boolean): Boolean {
            // The daily check (AltUpgradeChecker) waits for the next day once the server answered.
            UpgradePrefs.setCheckVersionTime(System.currentTimeMillis())
            if (model == null || model.versionCode <= AppUtils.getAppVersionCode()) {
                if (manual) {
                    ToastUtils.show(R.string.upgrade_latest)
                }
                return false
            }
            // Read by the settings (new-version dot) and the dialog's version badge.
            UpgradePrefs.setUpdateVersionCode(model.versionCode)
            UpgradePrefs.setUpdateVersionName(model.versionName)
            if (model.forceUpdate) {
                // MainActivity shows these again on every resume until the app is updated.
                UpgradePrefs.setForceUpdateVersionCode(model.versionCode)
                UpgradePrefs.setForceUpdateMessage(model.message)
                UpgradePrefs.setForceUpdateUrl(model.url)
                UpgradePrefs.setForceUpdatePkgSize(model.pkgSize)
            }
            if (activity.isFinishing) {
                return false
            }
            UpgradeDialog.getInstance().show(activity, model.message, model.url, model.pkgSize, model.forceUpdate)
            return true
        }
    }
}
