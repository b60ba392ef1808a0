/*
 * Stateless singleton that writes each switch toggle straight to SettingsPrefs as the
 * recommend-privacy preference. The view argument is ignored.
 */
package com.norvinor.video.setting.activity

import com.galbelix.commonbase.device.SettingsPrefs
import com.galbelix.commonres.widget.SwitchButton

/**
 * 隐私开关监听
 */
object PrivacySwitchListener : SwitchButton.OnCheckedChangeListener{
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        SettingsPrefs.saveRecommendPrivacy(isChecked)
    }

}
