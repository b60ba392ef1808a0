package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 抽奖信息
 */
data class LotteryInfoItem(
        // 抽奖级别
        @SerializedName("lotteryClass")
        val lotteryClass: Int = 0,
        // 奖励金币数
        @SerializedName("lotteryCoin")
        val lotteryCoin: Int = 0,
        // 赢家数量
        @SerializedName("winnerCount")
        val winnerCount: Int = 0
)
