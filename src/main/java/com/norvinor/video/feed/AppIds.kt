package com.norvinor.video.feed

/**
 * Names of the feed's statistics events.
 */
object AppIds {
    object Stat {
        const val category_episode = "category_episode"
        const val action_expose = "action_expose"
        const val action_click = "action_click"
        const val action_slide_left = "action_slide_left"
        const val event_episode_expose = "event_episode_expose"
        const val event_follow_episode = "event_follow_episode"
        const val event_unfollow_episode = "event_unfollow_episode"
        const val event_enter_episode_video_list = "event_enter_episode_video_list"
        const val event_slide_enter_episode_list = "event_slide_enter_episode_list"
    }
}
