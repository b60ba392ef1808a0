/*
 * Exposes the player module's generated layout, view and string ids under the property names its
 * views read, grouped by resource kind.
 */
package com.norvinor.video.player

/**
 * Resource ids of the player module under the names its views read.
 */
object PlayerResources {

    /**
     * The values are read from R when each object is first accessed, so they always equal the
     * module's generated ids.
     */
    object LayoutIds {
        val recommend_video_player_controller = R.layout.recommend_video_player_controller
        val custom_player_complete = R.layout.custom_player_complete
        val custom_player_error_tip = R.layout.custom_player_error_tip
        val custom_player_mobile_net_tip = R.layout.custom_player_mobile_net_tip
        val custom_player_first_loading = R.layout.custom_player_first_loading
    }

    object Ids {
        val progressbar = R.id.progressbar
        val iv_play = R.id.iv_play
        val loading = R.id.loading
        val video_cover = R.id.video_cover
        val player_compete_restart = R.id.player_compete_restart
        val tv_error_tips = R.id.tv_error_tips
        val cl_container = R.id.cl_container
        val player_mobile_net_retry = R.id.player_mobile_net_retry
    }

    object StringIds {
        val player_data_error_tip = R.string.player_data_error_tip
        val player_net_error = R.string.player_net_error
    }
}
