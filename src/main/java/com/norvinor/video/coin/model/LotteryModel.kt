package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 抽奖数据类
 */
data class LotteryModel(
        // 是否有中奖用户
        @SerializedName("hasWinners")
        val hasWinners: Boolean = false,
        // 今日抽奖信息
        @SerializedName("today")
        val todayLottery: TodayLottery = TodayLottery()
)
