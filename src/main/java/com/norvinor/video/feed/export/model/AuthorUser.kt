/*
 * Author profile that Gson fills from JSON and that can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must write and read the four fields in the
 * same order and with the same types, or values land in the wrong fields. equals and hashCode both
 * use all four fields, so two instances holding the same data are equal and hash alike.
 */
package com.norvinor.video.feed.export.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 作者信息
 */
class AuthorUser(
        // 作者 user id
        @SerializedName("userId") val userId: String? = null,
        // 作者的头像 url
        @SerializedName("headIcon") val headIcon: String? = null,
        // 作者的 nickname
        @SerializedName("nickname") val nickname: String? = null,
        // 作者累计获得的币值
        @SerializedName("totalCoinCount") var coinCount: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(userId)
        writeString(headIcon)
        writeString(nickname)
        writeInt(coinCount)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthorUser) return false

        if (userId != other.userId) return false
        if (headIcon != other.headIcon) return false
        if (nickname != other.nickname) return false
        if (coinCount != other.coinCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (headIcon?.hashCode() ?: 0)
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + coinCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuthorUser(userId=$userId, headIcon=$headIcon, nickname=$nickname, coinCount=$coinCount)"
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthorUser> {
            override fun createFromParcel(source: Parcel) = AuthorUser(source)

            override fun newArray(size: Int) = arrayOfNulls<AuthorUser>(size)
        }
    }

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt()
    )
}
