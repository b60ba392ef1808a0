package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

/**
 * 引导配置数据
 */
data class GuideConfigModel(
        @SerializedName("batterAward")
        val batterAward: BatterAward = BatterAward(),
        @SerializedName("multiAward")
        val multiAward: MultiAward = MultiAward(),
        // 登录奖励
        @SerializedName("loginAwardCoin")
        val loginAwardCoin: Int = 10
)
