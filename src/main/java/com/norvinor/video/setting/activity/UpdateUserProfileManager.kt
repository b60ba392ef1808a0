package com.norvinor.video.setting.activity

import android.app.Activity
import com.galbelix.commonbase.model.ModelBase
import com.norvinor.video.setting.api.SettingService

/**
 * Sends profile changes made on the edit screen; blocking, so callers run it off the main thread.
 */
class UpdateUserProfileManager(activity: Activity) {

    /** The server's reply, or null when it sent none the app can read. */
    fun updateLocation(province: String?, city: String?): ModelBase<String>? =
        SettingService.getInstance().updateLocation(province ?: "", city ?: "").execute().body()
}
