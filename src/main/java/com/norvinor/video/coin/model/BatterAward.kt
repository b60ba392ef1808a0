/*
 * Gson model holding one count; if the JSON omits it, count stays 3.
 */
package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

data class BatterAward(
    @SerializedName("count")
    val count: Int = 3
)
