/*
 * Tracking fields attached to a recommended video: experiment parameters, a second set with the
 * Temp suffix, display style, category labels and server ids. Gson fills the public vars through
 * the SerializedName annotations placed on their backing fields, and the object travels between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel list all sixteen
 * fields in one fixed order with matching types, so a new field must go into both at the same
 * position.
 */
package com.norvinor.video.feed.export.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The no-arg primary constructor leaves every field at its default, null or 0, which is also what
 * Gson leaves for keys missing from the JSON.
 */
class TrackExt() : Parcelable {
    // ***--Begin Experiment parameters--***
    /**
     * 算法类型
     */
    @field:SerializedName("recType")
    var recType: String? = null

    /**
     * AB实验队列名称
     */
    @field:SerializedName("recQueueName")
    var recQueueName: String? = null

    /**
     * 算法返回时间
     */
    @field:SerializedName("recTime")
    var recTime: Long = 0

    /**
     * 位置信息
     */
    @field:SerializedName("recPosition")
    var recPosition = 0

    /**
     * eid
     */
    @field:SerializedName("eid")
    var eid: String? = null
    // ***--End Experiment parameters--***
    @field:SerializedName("recTypeTemp")
    var recTypeTemp: String? = null

    /**
     * AB实验队列名称
     */
    @field:SerializedName("recQueueNameTemp")
    var recQueueNameTemp: String? = null

    /**
     * 算法返回时间
     */
    @field:SerializedName("recTimeTemp")
    var recTimeTemp: Long = 0

    /**
     * 位置信息
     */
    @field:SerializedName("recPositionTemp")
    var recPositionTemp = 0

    /**
     * 展示形式
     */
    @field:SerializedName("style")
    var style: String? = null

    /**
     * 视频的分类标签
     */
    @field:SerializedName("itemType")
    var itemType: String? = null

    /**
     * 视频的专辑标签（二级标签）
     */
    @field:SerializedName("itemCategory")
    var itemCategory: String? = null

    /**
     * 服务端返回
     */
    @field:SerializedName("traceId")
    var traceId: String? = null

    /**
     * 服务端返回
     */
    @field:SerializedName("stockId")
    var stockId: String? = null

    /**
     * 播放时长
     */
    @field:SerializedName("duration")
    var duration = 0

    @field:SerializedName("subCategory")
    var subCategory: String? = null

    /**
     * Delegates to the empty constructor, then overwrites each field from the parcel; a parcel
     * written in another order yields shifted values.
     */
    constructor(parcel: Parcel) : this() {
        recType = parcel.readString()
        recQueueName = parcel.readString()
        recTime = parcel.readLong()
        recPosition = parcel.readInt()
        eid = parcel.readString()
        recTypeTemp = parcel.readString()
        recQueueNameTemp = parcel.readString()
        recTimeTemp = parcel.readLong()
        recPositionTemp = parcel.readInt()
        style = parcel.readString()
        itemType = parcel.readString()
        itemCategory = parcel.readString()
        traceId = parcel.readString()
        stockId = parcel.readString()
        duration = parcel.readInt()
        subCategory = parcel.readString()
    }

    /**
     * recTime and recTimeTemp go out as Long, and recPosition, recPositionTemp and duration as
     * Int, matching the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(recType)
        parcel.writeString(recQueueName)
        parcel.writeLong(recTime)
        parcel.writeInt(recPosition)
        parcel.writeString(eid)
        parcel.writeString(recTypeTemp)
        parcel.writeString(recQueueNameTemp)
        parcel.writeLong(recTimeTemp)
        parcel.writeInt(recPositionTemp)
        parcel.writeString(style)
        parcel.writeString(itemType)
        parcel.writeString(itemCategory)
        parcel.writeString(traceId)
        parcel.writeString(stockId)
        parcel.writeInt(duration)
        parcel.writeString(subCategory)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackExt> {

        override fun createFromParcel(parcel: Parcel): TrackExt {
            return TrackExt(parcel)
        }

        override fun newArray(i: Int): Array<TrackExt?> {
            return arrayOfNulls(i)
        }

    }
}
