package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 数字数据类
 */
data class CountItem(
        @SerializedName("count")
        val count: Int = 0
)
