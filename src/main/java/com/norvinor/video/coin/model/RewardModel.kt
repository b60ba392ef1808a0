/*
 * Holds the result of a tip action as parsed by Gson from the server's JSON, with each key mapped
 * through @SerializedName. It carries coin balances, whether tipping is allowed, lucky and streak
 * award outcomes, tip counts, and the config signature with an update flag. It is a plain
 * immutable value with no behaviour of its own.
 */
package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key absent from the JSON keeps that default; batterAward
 * starts as true while every other flag starts as false.
 */
data class RewardModel constructor(
        @SerializedName("authorCoin") // 作者金币
        val authorCoin: Int = 0,
        @SerializedName("myCoin") // 我的金币
        val myCoin: Int = 0,
        @SerializedName("canReward") // 可以打赏 true可以 否则不可以
        val canReward: Boolean = false,
        @SerializedName("luckyCoin") // 幸运金币 0 表示无
        val luckyCoin: Int = 0,
        @SerializedName("luckyAward") // 是否获得幸运奖励
        val luckyAward: Boolean = false,
        @SerializedName("realBatter") // 是否真实统计到连刷
        val realBatter: Boolean = false,
        @SerializedName("batterAward") // 是否获得连刷奖励
        val batterAward: Boolean = true,
        @SerializedName("batterCoin") // 连刷奖励金币
        val batterCoin: Int = 0,
        @SerializedName("timestamp")
        val timestamp:Long = 0,
        /**
         * 打赏次数
         */
        @SerializedName("multiCount")
        val multiCount: Int = 0,
        /**
         * 打赏总次数
         */
        @SerializedName("multiTotalCount")
        val multiTotalCount: Int = 0,
        /**
         * 是否可以领取奖励了
         */
        @SerializedName("canMultiAward")
        val canMultiAward: Boolean = false,
        /**
         * 配置签名
         */
        @SerializedName("configHash")
        val configHash: String = "",
        /**
         * 是否需要更新配置
         */
        @SerializedName("needUpdateConfig")
        val needUpdateConfig: Boolean = false,
        /**
         * 打赏进行新手激励的金币
         */
        @SerializedName("noviceExtraCoin")
        val noviceExtraCoin: Int = 0
)
