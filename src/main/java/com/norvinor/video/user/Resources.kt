/*
 * Exposes the user module's layouts, view and action ids, a drawable, a string and colors as
 * constants, grouped by resource kind in nested objects.
 */
package com.norvinor.video.user

/**
 * The module's resource ids under the names part of the module reads them by (same values as R).
 */
object Resources {
    /**
     * Layouts of the liked-user list, the message list and a user row.
     */
    object Layout {
        const val activity_liked_user_list = R.layout.activity_liked_user_list
        const val activity_message_list = R.layout.activity_message_list
        const val item_user_list = R.layout.item_user_list
    }

    /**
     * Holds view ids and the vo_action ids together, since both are R.id values.
     */
    object Id {
        const val btn_follow = R.id.btn_follow
        const val fl_container = R.id.fl_container
        const val iv_avatar = R.id.iv_avatar
        const val sliding_tab = R.id.sliding_tab
        const val top_bar = R.id.top_bar
        const val tv_name = R.id.tv_name
        const val view_pager = R.id.view_pager
        const val vo_action_user_item_click = R.id.vo_action_user_item_click
        const val vo_action_user_item_follow = R.id.vo_action_user_item_follow
    }

    object Drawable {
        const val ic_default_avatar_medium = R.drawable.ic_default_avatar_medium
    }

    object StringRes {
        const val activity_message_title = R.string.activity_message_title
    }

    /**
     * Colors are reached as Resources.Color2, for example Resources.Color2.white_50.
     */
    object Color2 {
        const val white = R.color.white
        const val white_10 = R.color.white_10
        const val white_50 = R.color.white_50
    }
}
