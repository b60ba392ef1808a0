/*
 * Two Gson-parsed lists, lottery info and winners, each empty by default; the winners list reads
 * the singular JSON key lotteryWinner.
 */
package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

data class TodayLottery constructor(
        @SerializedName("lotteryInfo")
        val lotteryInfo:ArrayList<LotteryInfoItem> = arrayListOf(),
        @SerializedName("lotteryWinner")
        val lotteryWinners:ArrayList<LotteryWinnerItem> = arrayListOf()
)
