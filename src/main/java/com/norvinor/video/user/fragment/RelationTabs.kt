package com.norvinor.video.user.fragment

/**
 * The pages of the follow / fans list, in order.
 */
object RelationTabs {
    fun getTitles(): List<String> = listOf("关注", "粉丝")
}
