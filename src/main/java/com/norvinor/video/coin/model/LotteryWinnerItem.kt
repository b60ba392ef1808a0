package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 中奖用户
 */
data class LotteryWinnerItem(
        // 抽奖级别
        @SerializedName("lotteryClass")
        val lotteryClass: Int = 0,
        // 该级别的中奖用户列表
        @SerializedName("winnerList")
        val winnerList: ArrayList<String> = arrayListOf()
)
