package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 评论奖励数据
 */
data class CommentAwardModel(
        // 评论打赏金币数
        @SerializedName("amount")
        val commentAwardCoin: Int = 0,
        // 投币打赏金币数
        @SerializedName("coin")
        val videoAwardCoin: Int = 0,
        // 时间戳
        @SerializedName("time")
        val time: Long = 0,
        // 随机字符串
        @SerializedName("random")
        val random: String = ""
)
