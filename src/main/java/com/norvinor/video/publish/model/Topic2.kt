package com.norvinor.video.publish.model

/** A topic a post can join: its icon, and how many posts chose it. */
data class Topic2(
    val id: String? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val selectedCount: Int = 0
)
