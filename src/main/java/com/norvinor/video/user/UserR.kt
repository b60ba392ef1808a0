/*
 * Holds a second set of the user module's resource constants, for the user page: its layouts, view
 * ids, drawables split over two objects, and one color. Code reads each value by its qualified
 * name, such as UserR.Id.tv_location.
 */
package com.norvinor.video.user

/**
 * The module's resource ids under the names part of the module reads them by (same values as R).
 */
object UserR {
    object LayoutResources {
        const val activity_user = R.layout.activity_user
        const val fragment_user = R.layout.fragment_user
        const val item_episode_in_product_list = R.layout.item_episode_in_product_list
        const val item_episode_list = R.layout.item_episode_list
        const val user_top_part = R.layout.user_top_part
    }

    /**
     * fl_container, tv_name and view_pager hold the same values as in Resources.Id, because both
     * objects read this package's R.
     */
    object Id {
        const val app_bar_layout = R.id.app_bar_layout
        const val cl_user_top = R.id.cl_user_top
        const val constraintLayout_info = R.id.constraintLayout_info
        const val fl_container = R.id.fl_container
        const val iv_gender = R.id.iv_gender
        const val iv_poster = R.id.iv_poster
        const val iv_user_avatar = R.id.iv_user_avatar
        const val iv_user_photo = R.id.iv_user_photo
        const val magic_indicator = R.id.magic_indicator
        const val top_bar_bg = R.id.top_bar_bg
        const val tv_episode_desc = R.id.tv_episode_desc
        const val tv_episode_name = R.id.tv_episode_name
        const val tv_location = R.id.tv_location
        const val tv_monkey = R.id.tv_monkey
        const val tv_name = R.id.tv_name
        const val tv_user_name = R.id.tv_user_name
        const val view_pager = R.id.view_pager
        const val vo_action_user_feed_enter_episode_flow = R.id.vo_action_user_feed_enter_episode_flow
    }

    /**
     * The gender icons and the default user picture; the other drawables are in Drawable2, so a
     * lookup must name the right object.
     */
    object Drawable {
        const val ic_female = R.drawable.ic_female
        const val ic_male = R.drawable.ic_male
        const val ic_user_default = R.drawable.ic_user_default
    }

    object Drawable2 {
        const val bg_feed_item = R.drawable.bg_feed_item
        const val ic_default_avatar_small = R.drawable.ic_default_avatar_small
    }

    /**
     * Only white; the other white shades are in Resources.Color2.
     */
    object Color {
        const val white = R.color.white
    }
}
