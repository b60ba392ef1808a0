package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * @description: 打赏配置信息
 */
data class RewardConfigModel constructor(
        /**
         * 连续观看配置
         */
        @SerializedName("batterConfig")
        val batterConfig: ArrayList<CountItem> = arrayListOf(),
        /**
         * 打赏配置
         */
        @SerializedName("rewardConfig")
        val rewardConfig: RewardItem = RewardItem(1),
        /**
         * 配置签名
         */
        @SerializedName("hash")
        val hash: String = "",
        /**
         * 时间戳
         */
        @SerializedName("timestamp")
        val timestamp:Long = 0,
        /**
         * 新手天数
         */
        @SerializedName("userActDay")
        val userActDay: Int = 0,
        /**
         * 新手令牌
         */
        @SerializedName("noviceToken")
        val noviceToken: String = "",
        /**
         * 观看赚币金额
         */
        @SerializedName("browseTimeCoin")
        val browseTimeCoin:Int = 20
)
