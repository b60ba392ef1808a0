/*
 * Gson model of two coin counts, the current day's and the total, each defaulting to 0.
 */
package com.norvinor.video.feed.export.model

import com.google.gson.annotations.SerializedName

data class UserCoin(
    @SerializedName(value = "currentDayCoinCount") val currentDayCoinCount: Int = 0,
    @SerializedName(value = "totalCoinCount") val totalCoinCount: Int = 0
)
