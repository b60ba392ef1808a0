/*
 * Gson model for a user's home page response, pairing a UserInfo from this package with a
 * VideoHome under the "userInfo" and "videoHome" keys. Neither field has a default, so both must
 * be given when constructing in code. toString, hashCode and equals combine the two fields after a
 * Robust patch check.
 */
package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

data class UserHomePage(
    @SerializedName("userInfo") val userInfo: UserInfo?,
    @SerializedName("videoHome") val videoHome: VideoHome?
) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            1837,
            arrayOfNulls<Class<*>>(0),
            Int::class.javaPrimitiveType
        )
        // Kotlin's hashCode on a nullable value returns 0 for null, so a page with both fields
        // null hashes to 0*31+0 = 0.
        return if (result.isSupported) result.result as Int else (userInfo.hashCode() * 31) + videoHome.hashCode()
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            1836,
            arrayOfNulls<Class<*>>(0),
            String::class.java
        )
        return if (result.isSupported) result.result as String else "UserHomePage(userInfo=" + userInfo + ", videoHome=" + videoHome + ")"
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                other as Any?
            ),
            this,
            changeQuickRedirect,
            false,
            1838,
            arrayOf<Class<*>>(
                Any::class.java
            ),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return java.lang.Boolean.valueOf(result.result as Boolean) as Boolean
        }
        if (this !== other) {
            if (other !is UserHomePage) {
                return false
            }
            val userHomePage: UserHomePage = other as UserHomePage
            // Each field is compared with ==, which is null-safe: two null userInfo values count
            // as equal.
            if (userInfo != userHomePage.userInfo || videoHome != userHomePage.videoHome) {
                return false
            }
        }
        return true
    }
}
