/*
 * Holds one topic's fields as Gson reads them through the SerializedName keys, and carries them
 * between Android components as a Parcelable. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 * Equality and hashing depend only on topicId, so two topics with the same id compare equal even
 * when their counts or follow state differ.
 */
package com.norvinor.video.feed.export.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Topic(
        @SerializedName("topicId") val topicId: String? = "",
        @SerializedName("topicName") val topicName: String? = "",
        @SerializedName("topicDesc") val topicDesc: String? = "",
        @SerializedName("topicCover") val topicCover: String? = "",
        @SerializedName("focusCnt") var focusCount: Int = 0,
        @SerializedName("publishCnt") val publishCount: Int = 0,
        @SerializedName("focus") var focus: Boolean = false,
        @SerializedName("hasNewVideo") val hasNewVideo: Boolean = false,
        @SerializedName("featured") val featured: Boolean = false
) : Parcelable {

    /**
     * Reads must mirror writeToParcel field for field, so reordering either side shifts every
     * later value; for example, focusCount would receive publishCount. Any nonzero byte becomes
     * true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topicId)
        parcel.writeString(topicName)
        parcel.writeString(topicDesc)
        parcel.writeString(topicCover)
        parcel.writeInt(focusCount)
        parcel.writeInt(publishCount)
        // Each boolean is written as one byte, 1 for true and 0 for false, which the parcel
        // constructor turns back with != 0.
        parcel.writeByte(if (focus) 1 else 0)
        parcel.writeByte(if (hasNewVideo) 1 else 0)
        parcel.writeByte(if (featured) 1 else 0)
    }

    /**
     * Only topicId decides equality, so changing focusCount or focus never changes it, and two
     * topics whose ids are both null are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Topic
        if (topicId != other.topicId) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes only topicId to stay consistent with equals; a null id hashes to 0.
        return topicId?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Topic(id=$topicId, name=$topicName, desc=$topicDesc, coverUrl=$topicCover, focusCount=$focusCount, videoCount=$publishCount, isFollow=$focus, hasNewVideo=$hasNewVideo, isTop=$featured)"
    }

    /**
     * Named CREATOR so that Android's Parcelable machinery finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<Topic> {
        override fun createFromParcel(parcel: Parcel): Topic {
            return Topic(parcel)
        }

        override fun newArray(size: Int): Array<Topic?> {
            return arrayOfNulls(size)
        }
    }
}
