/*
 * Holds file-level tables of drawable ids. There are ten img_ drawables whose array index matches
 * the number in their names, four tip images, and twelve ic_like drawables in an IntArray. For
 * example, numberIcons[7] is R.drawable.img_7.
 */
package com.norvinor.video.feed.widget.view

import com.norvinor.video.feed.R

val numberIcons: Array<Int> = arrayOf(R.drawable.img_0, R.drawable.img_1, R.drawable.img_2, R.drawable.img_3, R.drawable.img_4, R.drawable.img_5, R.drawable.img_6, R.drawable.img_7, R.drawable.img_8, R.drawable.img_9)
val tipIcons: Array<Int> = arrayOf(R.drawable.img_batter, R.drawable.img_come_on, R.drawable.img_greet, R.drawable.img_cool)
val likeIcons: IntArray = intArrayOf(R.drawable.ic_like_0, R.drawable.ic_like_1, R.drawable.ic_like_2, R.drawable.ic_like_3, R.drawable.ic_like_4, R.drawable.ic_like_5, R.drawable.ic_like_6, R.drawable.ic_like_7, R.drawable.ic_like_8, R.drawable.ic_like_9, R.drawable.ic_like_10, R.drawable.ic_like_11)
