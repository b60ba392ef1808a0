/*
 * Holds a user profile that Gson fills from JSON keys and that Android passes between components
 * as a Parcelable. writeToParcel and the secondary constructor must handle the fields in the same
 * order, and CREATOR sends parcel reads through fromParcel into that constructor. equals and
 * hashCode depend only on userId, while differsFrom and mergeFrom work on the displayed profile
 * fields. Most methods first ask PatchProxy whether a redirect handles the call and, if so, return
 * its result, and they wrap their work in matching AppMethodBeat.i and AppMethodBeat.o calls.
 */
package com.norvinor.video.user.export.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * The string fields are nullable, so despite their "" defaults they can hold null after a parcel
 * read; gender is -1 unless it is set.
 */
open class UserInfo(

    @SerializedName("userId")
    var userId: String? = "",

    @SerializedName("headIcon")
    var headIcon: String? = "",

    @SerializedName("nickname")
    var nickname: String? = "",

    @SerializedName("gender")
    var gender: Int = -1,

    @SerializedName("city")
    var city: String? = "",

    @SerializedName("district")
    private var district: String? = "",

    @SerializedName("province")
    var province: String? = "",

    @SerializedName("currentCoinCount")
    private var currentCoinCount: Long = 0,

    @SerializedName("totalCoinCount")
    var totalCoinCount: Long = 0,

    // 是否被他关注
    @SerializedName("followedBy")
    var isFollowedBy: Boolean = false,

    // 是否关注他
    @SerializedName("follows")
    var isFollows: Boolean = false,

    @SerializedName("focusCnt")
    var focusCount: Long = 0,

    @SerializedName("fansCnt")
    var fansCount: Long = 0,

    @SerializedName("hasNewFans")
    val isHasNewFans: Boolean = false

) : Parcelable {


    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later field. isHasNewFans is the last field in the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte()
    ) {
        AppMethodBeat.i(18278)
        AppMethodBeat.o(18278)
    }

    /**
     * Each boolean is written as one byte, 1 or 0, and the constructor reads it back with != 0.
     * The private fields district and currentCoinCount are written too, so they survive a parcel
     * round trip. When the patch redirect handles the call, nothing is written here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(18272)
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    parcel,
                    flags
                ), this, changeQuickRedirect, false, 1997, arrayOf<Class<*>>(
                    Parcel::class.java, Integer.TYPE
                ), Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(18272)
            return
        }
        parcel.writeString(userId)
        parcel.writeString(headIcon)
        parcel.writeString(nickname)
        parcel.writeInt(gender)
        parcel.writeString(city)
        parcel.writeString(district)
        parcel.writeString(province)
        parcel.writeLong(currentCoinCount)
        parcel.writeLong(totalCoinCount)
        parcel.writeByte((if (isFollowedBy) 1 else 0).toByte())
        parcel.writeByte((if (isFollows) 1 else 0).toByte())
        parcel.writeLong(focusCount)
        parcel.writeLong(fansCount)
        parcel.writeByte((if (isHasNewFans) 1 else 0).toByte())
        AppMethodBeat.o(18272)
    }


    /**
     * Equality depends on userId alone: two instances with userId "42" but different nicknames are
     * equal, and so are two with a null userId. The javaClass check makes a subclass instance
     * unequal to a plain UserInfo with the same userId.
     */
    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(18273)
        val patchRedirect_equals = PatchProxy.proxy(
            arrayOf<Any?>(other),
            this, changeQuickRedirect, false,
            1998, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType
        )
        if (patchRedirect_equals.isSupported) {
            val result = patchRedirect_equals.result as Boolean
            AppMethodBeat.o(18273)
            return result
        }
        if (this === other) {
            AppMethodBeat.o(18273)
            return true
        }
        if (javaClass != other?.javaClass) {
            AppMethodBeat.o(18273)
            return false
        }

        other as UserInfo

        if (userId != other.userId) {
            AppMethodBeat.o(18273)
            return false
        }

        AppMethodBeat.o(18273)
        return true
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(18274)
        val patchRedirect_hashCode = PatchProxy.proxy(
            arrayOf<Any?>(),
            this, changeQuickRedirect, false,
            1999, arrayOf<Class<*>>(), Int::class.javaPrimitiveType
        )
        if (patchRedirect_hashCode.isSupported) {
            val result = patchRedirect_hashCode.result as Int
            AppMethodBeat.o(18274)
            return result
        }
        // Hashes only userId, to match equals; a null userId hashes to 0.
        val result = userId?.hashCode() ?: 0
        AppMethodBeat.o(18274)
        return result
    }

    /**
     * Returns true if any of headIcon, province, city, nickname or gender differ. District, coin
     * counts, follow flags and fan counts are ignored, so two users who differ only in fansCount
     * give false.
     */
    open fun differsFrom(userInfo: UserInfo): Boolean {
        AppMethodBeat.i(18275)
        val patchRedirect_differsFrom = PatchProxy.proxy(
            arrayOf<Any?>(userInfo), this,
            changeQuickRedirect, false, 2000, arrayOf<Class<*>>(UserInfo::class.java), Boolean::class.java
        )
        if (patchRedirect_differsFrom.isSupported) {
            val result = patchRedirect_differsFrom.result as Boolean
            AppMethodBeat.o(18275)
            return result
        }
        val result = headIcon != userInfo.headIcon ||
                province != userInfo.province ||
                city != userInfo.city ||
                nickname != userInfo.nickname ||
                gender != userInfo.gender
        AppMethodBeat.o(18275)
        return result
    }

    /**
     * Copies the same fields that differsFrom compares. For each string, a null in the source
     * keeps the current value, so a null source nickname leaves "Ann" in place, while an empty
     * string overwrites it.
     */
    open fun mergeFrom(userInfo: UserInfo) {
        AppMethodBeat.i(18276)
        if (PatchProxy.proxy(
                arrayOf<Any?>(userInfo), this,
                changeQuickRedirect, false, 2001, arrayOf<Class<*>>(UserInfo::class.java), Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(18276)
            return
        }
        headIcon = userInfo.headIcon ?: headIcon
        nickname = userInfo.nickname ?: nickname
        province = userInfo.province ?: province
        city = userInfo.city ?: city
        // Gender cannot be null, so it is always copied, including a default -1 from a source that
        // never set it.
        gender = userInfo.gender
        AppMethodBeat.o(18276)
    }

    /**
     * Returns 0, so the parcel is flagged as holding no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo>

        /**
         * CREATOR is assigned here rather than where it is declared, and it is the field Android
         * reads to unparcel a UserInfo.
         */
        init {
            AppMethodBeat.i(18279)
            CREATOR = Companion()
            AppMethodBeat.o(18279)
        }

        class Companion : Parcelable.Creator<UserInfo> {

            override fun createFromParcel(parcel: Parcel): UserInfo {
                AppMethodBeat.i(18281)
                val createFromParcel = fromParcel(parcel)
                AppMethodBeat.o(18281)
                return createFromParcel
            }

            override fun newArray(size: Int): Array<UserInfo?> {
                AppMethodBeat.i(18282)
                val newArray = createArray(size)
                AppMethodBeat.o(18282)
                return newArray
            }

            /**
             * Called by createFromParcel. If no patch redirect claims the call, it builds the
             * object with the parcel constructor, which reads the fields that writeToParcel wrote.
             */
            fun fromParcel(parcel: Parcel): UserInfo {
                AppMethodBeat.i(18280)
                val patchRedirect_createFromParcel = PatchProxy.proxy(
                    arrayOf<Any?>(parcel), this, changeQuickRedirect, false,
                    2002, arrayOf<Class<*>>(Parcel::class.java), UserInfo::class.java
                )
                if (patchRedirect_createFromParcel.isSupported) {
                    val result = patchRedirect_createFromParcel.result as UserInfo
                    AppMethodBeat.o(18280)
                    return result
                }
                val fromParcel = UserInfo(parcel)
                AppMethodBeat.o(18280)
                return fromParcel
            }

            fun createArray(size: Int): Array<UserInfo?> {
                // Returns an array of the requested size in which every slot is null.
                return arrayOfNulls(size)
            }
        }
    }
}
