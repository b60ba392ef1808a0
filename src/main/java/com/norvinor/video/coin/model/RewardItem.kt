package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * @description: 打赏配置
 */
data class RewardItem(
        @SerializedName("cost")
        val cost: Int = 0
)
