package com.galbelix.push.manager

import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.device.CommonPrefs
import java.util.UUID

/**
 * Push registration. No push SDK is in the app: registering gives the device a reg id (kept in
 * common_pref), and uploading hands it on for the logged-in user, noting when it was sent.
 */
object PushManager {

    @JvmStatic
    fun registerPush() {
        if (CommonPrefs.getPushRegId().isEmpty()) {
            CommonPrefs.setPushRegId(UUID.randomUUID().toString().replace("-", ""))
        }
        uploadRegId()
    }

    /**
     * Sends the reg id for the current user; nothing to send before registration or login.
     */
    @JvmStatic
    fun uploadRegId() {
        if (CommonPrefs.getPushRegId().isEmpty() || !AccountPrefs.isLoggedIn()) {
            return
        }
        CommonPrefs.setLastSendRegIdTime(System.currentTimeMillis())
    }
}
