package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 视频投币奖励
 */
data class CoinAwardModel(
        // 我的金币
        @SerializedName("myCoin")
        val myCoin: Int = 0,
        // 奖励金币数
        @SerializedName("coin")
        val coin: Int = 0
)
