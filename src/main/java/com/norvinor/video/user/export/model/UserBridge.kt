/*
 * Holds one user's profile as a Gson-mapped value; every property has a default, so the class can
 * be built without arguments.
 */
package com.norvinor.video.user.export.model

import com.google.gson.annotations.SerializedName

data class UserBridge(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("headIcon") val headIcon: String = "",
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("monkey") val monkey: Long = 0L,
    @SerializedName("isEpisode") val isEpisode: Boolean = false
)
