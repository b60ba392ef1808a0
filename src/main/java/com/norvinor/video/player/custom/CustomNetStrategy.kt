package com.norvinor.video.player.custom

import com.belralin.playersdk.videoplayer.events.MobileNetPolicy
import com.xiaomi.bn.utils.coreutils.MobileNetNotifier

// Set once the user has confirmed playback over the mobile network
var hasAlerted: Boolean = false

class CustomNetStrategy : MobileNetPolicy {

    override fun isMobileNetPlay(): Boolean {
        // Always returns true; notifyPlaying is called only after hasAlerted has been set.
        if(hasAlerted) {
            MobileNetNotifier.notifyPlaying()
        }
        return true
    }
}
