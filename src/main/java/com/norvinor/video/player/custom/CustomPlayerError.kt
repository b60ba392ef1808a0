/*
 * Shows a playback error screen whose tip text depends on connectivity at construction time. A tap
 * anywhere on the container calls togglePlayback to retry.
 */
package com.norvinor.video.player.custom

import android.content.Context
import android.view.View
import android.widget.TextView
import com.norvinor.video.player.PlayerResources
import com.belralin.playersdk.videoplayer.util.NetworkUtils
import com.belralin.playersdk.videoplayer.util.ViewUtils
import com.belralin.playersdk.videoplayer.controller.MediaController
import com.belralin.playersdk.videoplayer.widget.StatusView

class CustomPlayerError(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {
    init {
        val errorTextView = findViewById<TextView>(PlayerResources.Ids.tv_error_tips)
        // When the device is connected, the failure is shown as a data error; otherwise the
        // network-error string is used. The text is chosen only once, so it does not update if
        // connectivity changes while the view is shown.
        val errorTipStr = if (NetworkUtils.isConnected(context)) resources.getString(PlayerResources.StringIds.player_data_error_tip) else resources.getString(PlayerResources.StringIds.player_net_error)
        ViewUtils.setTextOrHide(errorTextView, errorTipStr)
        findViewById<View>(PlayerResources.Ids.cl_container)!!.setOnClickListener {
            mediaController.togglePlayback()
        }
    }

    override fun getLayoutId(): Int {
        return PlayerResources.LayoutIds.custom_player_error_tip
    }
}
