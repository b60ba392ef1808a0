/*
 * Gson-parsed value holding an awarded coin amount, remaining times, the user's own coin total and
 * a timestamp, all defaulting to zero.
 */
package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

data class TimeAwardModel constructor(
        @SerializedName("coin")
        val coin: Int = 0,
        @SerializedName("remainTimes")
        val remainTimes: Int = 0,
        @SerializedName("myCoin")
        val myCoin: Int = 0,
        @SerializedName("timestamp")
        val timestamp:Long = 0
)
