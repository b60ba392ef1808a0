package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 引导奖励数据
 */
data class GuideAwardModel(
        // 当前用户持有金币数
        @SerializedName("myCoin")
        val myCoin: Int = 0,
        // 播主获得金币数
        @SerializedName("authorCoin")
        val authorCoin: Int = 0,
        // 我获得的金币数
        @SerializedName("coin")
        val coin: Int = 0
)
