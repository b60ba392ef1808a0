/*
 * Shows the mobile-network warning. Tapping retry sets the top-level hasAlerted flag, so later
 * CustomNetStrategy.isMobileNetPlay calls also call MobileNetNotifier.notifyPlaying.
 */
package com.norvinor.video.player.custom

import android.content.Context
import android.view.View
import com.norvinor.video.player.PlayerResources
import com.belralin.playersdk.videoplayer.controller.MediaController
import com.belralin.playersdk.videoplayer.widget.StatusView

class CustomPlayerNetTip(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {

    init {
        findViewById<View>(PlayerResources.Ids.player_mobile_net_retry)!!
            .setOnClickListener {
                // This is set before togglePlayback, so the flag is already true when playback is
                // toggled.
                hasAlerted = true
                mediaController.togglePlayback()
            }
    }

    override fun getLayoutId(): Int {
        return PlayerResources.LayoutIds.custom_player_mobile_net_tip
    }
}
