package com.norvinor.video.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.norvinor.video.user.export.model.UserInfo

/**
 * The video a message is about. A feedId of "-1" marks a video deleted since.
 */
class MessageVideo(
    @SerializedName("feedId") val feedId: String? = null,
    @SerializedName("videoId") val videoId: String? = null,
    @SerializedName("coverUrl") val coverUrl: String? = null,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    // the video's author
    @SerializedName("user") val user: UserInfo? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(UserInfo::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedId)
        parcel.writeString(videoId)
        parcel.writeString(coverUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageVideo> {
            override fun createFromParcel(parcel: Parcel) = MessageVideo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<MessageVideo>(size)
        }
    }
}
