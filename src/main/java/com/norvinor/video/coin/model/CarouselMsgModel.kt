/*
 * One carousel entry about a user's award, where the JSON keys type, coin and icon fill msgType,
 * awardCoin and avatar, and msgType falls back to DEFAULT.
 */
package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

data class CarouselMsgModel(
    @SerializedName("userId")
    var userId: String = "",
    @SerializedName("nickName")
    var nickName: String = "",
    @SerializedName("type")
    var msgType: AwardType = AwardType.DEFAULT,
    @SerializedName("coin")
    val awardCoin: Int = 0,
    @SerializedName("icon")
    var avatar: String = "",
    @SerializedName("content")
    var content: String = ""
)
