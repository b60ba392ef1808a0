/*
 * Supplies the first-load status layout and a helper that loads a cover string into a given
 * ImageView with Glide. The helper uses the context passed in by the caller, not the view's own
 * context.
 */
package com.norvinor.video.player.custom

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.norvinor.video.player.PlayerResources
import com.belralin.playersdk.videoplayer.controller.MediaController
import com.belralin.playersdk.videoplayer.widget.StatusView

class PlayerFirstLoading(context: Context, mediaController: MediaController) : StatusView(context, mediaController) {

    override fun getLayoutId(): Int {
        return PlayerResources.LayoutIds.custom_player_first_loading
    }

    fun loadCoverImg(context: Context,imageView: ImageView, cover:String){
        Glide.with(context)
            .load(cover)
            .into(imageView)
    }
}
