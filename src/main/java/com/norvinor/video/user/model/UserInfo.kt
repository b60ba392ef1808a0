/*
 * Gson model of a user's profile: userId, headIcon, nickname, gender, city, district, province and
 * two coin counters. Every field has a default, so absent keys fall back to empty strings, -1 for
 * gender and 0 for the counters. toString, hashCode and equals cover all nine fields, each first
 * deferring to an installed Robust patch.
 */
package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

data class UserInfo(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("headIcon") val headIcon: String = "",
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("gender") val gender: Int = -1,
    @SerializedName("city") val city: String = "",
    @SerializedName("district") val district: String = "",
    @SerializedName("province") val province: String = "",
    @SerializedName("currentCoinCount") val currentCoinCount: Long = 0L,
    @SerializedName("totalCoinCount") var totalCoinCount: Long = 0L
) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            1846,
            arrayOfNulls<Class<*>>(0),
            String::class.java
        )
        return if (result.isSupported) result.result as String else "UserUserInfo(userId=" + this.userId + ", headIcon=" + this.headIcon + ", nickname=" + this.nickname + ", gender=" + this.gender + ", city=" + this.city + ", district=" + this.district + ", province=" + this.province + ", currentCoinCount=" + this.currentCoinCount + ", totalCoinCount=" + this.totalCoinCount + ")"
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            1847,
            arrayOfNulls<Class<*>>(0),
            Int::class.javaPrimitiveType
        )
        // Folds the nine hashes left to right with multiplier 31. Each Long hashes as its high and
        // low 32-bit halves XORed. For a default instance, all strings and counters hash to 0 and
        // gender to -1, so the running value goes 0, 0, -1, -31, -961, -29791, -923521 and ends at
        // -28629151.
        return if (result.isSupported) result.result as Int else 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * this.userId.hashCode() + this.headIcon.hashCode()) + this.nickname.hashCode()) + this.gender.hashCode()) + this.city.hashCode()) + this.district.hashCode()) + this.province.hashCode()) + this.currentCoinCount.hashCode()) + this.totalCoinCount.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                other as Any?
            ),
            this,
            changeQuickRedirect,
            false,
            1848,
            arrayOf<Class<*>>(
                Any::class.java
            ),
            Boolean::class.javaPrimitiveType
        )
        return if (result.isSupported) {
            java.lang.Boolean.valueOf(result.result as Boolean) as Boolean
        } else if (this === other) {
            true
        } else if (other !is UserInfo) {
            false
        } else {
            // Fields are compared in declaration order, and the first difference returns false.
            // Strings compare by content.
            if (this.userId != other.userId) {
                return false
            }
            if (this.headIcon != other.headIcon) {
                return false
            }
            if (this.nickname != other.nickname) {
                return false
            }
            if (this.gender != other.gender) {
                return false
            }
            if (this.city != other.city) {
                return false
            }
            if (this.district != other.district) {
                return false
            }
            if (this.province != other.province) {
                return false
            }
            if (this.currentCoinCount != other.currentCoinCount) {
                return false
            }
            if (this.totalCoinCount != other.totalCoinCount) {
                return false
            }
            true
        }
    }
}
