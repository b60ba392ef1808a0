package com.galbelix.upgrade.manager

import android.app.Activity
import com.galbelix.upgrade.dialog.UpgradeDialogs

/**
 * The upgrade check the user starts (settings, "check for updates").
 */
object UpgradeManager {

    /**
     * Asks the server for a newer package and offers it; [manual]: the user is told when the app
     * is already the latest. A failed check shows nothing.
     */
    @JvmStatic
    fun checkUpgrade(activity: Activity, manual: Boolean) {
        UpgradeDialogs.check(activity, manual, true).subscribe({ }, { it.printStackTrace() })
    }
}
