/*
 * Shows the end-of-playback screen. It loads the controller's cover URL into the cover image
 * through ImageLoader, and its restart view calls togglePlayback on that same controller.
 */
package com.norvinor.video.player.custom

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.norvinor.video.player.PlayerResources
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.belralin.playersdk.videoplayer.controller.MediaController
import com.belralin.playersdk.videoplayer.widget.StatusView

class CustomPlayerComplete(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {

    init {
        val coverImage = findViewById<ImageView>(PlayerResources.Ids.video_cover)
        ImageLoader.with(context).setUrl(mediaController.coverUrl).into(coverImage)

        // The !! throws if this view is not found, so construction fails instead of leaving
        // restart without a listener.
        findViewById<View>(PlayerResources.Ids.player_compete_restart)!!.setOnClickListener {
            mediaController.togglePlayback()
        }
    }

    override fun getLayoutId(): Int {
        return PlayerResources.LayoutIds.custom_player_complete
    }
}
