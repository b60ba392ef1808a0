/*
 * Mutable holder for one video's support, comment and share counts, each starting at zero.
 */
package com.norvinor.video.feed

data class VideoActionCount(
    var supportCount: Long = 0,
    var commentCount: Long = 0,
    var shareCount: Long = 0
)
