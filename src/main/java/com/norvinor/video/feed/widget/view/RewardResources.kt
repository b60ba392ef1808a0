package com.norvinor.video.feed.widget.view

import com.norvinor.video.feed.AppIds

/**
 * Indexed by digit value, so index 0..9 maps to the icon for that digit.
 */
val numberIcons: Array<Int> = arrayOf(AppIds.drawable.img_0, AppIds.drawable.img_1, AppIds.drawable.img_2, AppIds.drawable.img_3, AppIds.drawable.img_4, AppIds.drawable.img_5, AppIds.drawable.img_6, AppIds.drawable.img_7, AppIds.drawable.img_8, AppIds.drawable.img_9)
/**
 * Four tip icons, indexed 0..3.
 */
val tipIcons: Array<Int> = arrayOf(AppIds.drawable.img_batter, AppIds.drawable.img_come_on, AppIds.drawable.img_greet, AppIds.drawable.img_cool)
/**
 * Twelve like icons, so valid indices are 0..11.
 */
val likeIcons: IntArray = intArrayOf(AppIds.drawable.ic_like_0, AppIds.drawable.ic_like_1, AppIds.drawable.ic_like_2, AppIds.drawable.ic_like_3, AppIds.drawable.ic_like_4, AppIds.drawable.ic_like_5, AppIds.drawable.ic_like_6, AppIds.drawable.ic_like_7, AppIds.drawable.ic_like_8, AppIds.drawable.ic_like_9, AppIds.drawable.ic_like_10, AppIds.drawable.ic_like_11)
