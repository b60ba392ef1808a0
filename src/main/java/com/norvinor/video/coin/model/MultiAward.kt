package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 多倍奖励配置
 */
data class MultiAward(
        @SerializedName("count")
        val count: Int = 6,
        @SerializedName("multiCount")
        val multiCount: Int = 5
)
