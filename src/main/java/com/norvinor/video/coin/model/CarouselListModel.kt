/*
 * One page of carousel messages; since every field has a default, Gson keeps an empty list, an
 * empty endMark and hasMore true when a key is missing.
 */
package com.norvinor.video.coin.model

import com.google.gson.annotations.SerializedName

data class CarouselListModel(
    @SerializedName("endMark")
    val endMark: String = "",
    @SerializedName("hasMore")
    val hasMore: Boolean = true,
    @SerializedName("list")
    var carouselMsgList: ArrayList<CarouselMsgModel> = arrayListOf()

)
