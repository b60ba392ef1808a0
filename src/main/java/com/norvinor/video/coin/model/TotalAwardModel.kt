/*
 * Single-field Gson model: the JSON key amount lands in awardCoin, defaulting to zero.
 */
package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

data class TotalAwardModel constructor(
        @SerializedName("amount")
        val awardCoin:Int = 0
)
