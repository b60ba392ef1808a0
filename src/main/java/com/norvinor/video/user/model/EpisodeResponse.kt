/*
 * Gson model for a response whose "simpleTubeList" key holds a nested object, which in turn holds
 * the episode list under the same key, so the JSON reads {"simpleTubeList": {"simpleTubeList":
 * [...]}}. The hand-written toString, hashCode and equals mirror the data-class defaults, but each
 * first defers to a Robust patch when one is installed.
 */
package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

data class EpisodeResponse(
    @SerializedName("simpleTubeList") val simpleEpisode: SimpleEpisodeList? = null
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
            1815,
            arrayOfNulls<Class<*>>(0),
            String::class.java
        )
        return if (result.isSupported) result.result as String else "EpisodeResponse(simpleEpisode=" + simpleEpisode + ")"
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            1816,
            arrayOfNulls<Class<*>>(0),
            Int::class.javaPrimitiveType
        )
        // A null list hashes to 0, which matches equals treating two null lists as equal.
        return if (result.isSupported) result.result as Int else if (simpleEpisode != null) simpleEpisode.hashCode() else 0
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                other as Any?
            ),
            this,
            changeQuickRedirect,
            false,
            1817,
            arrayOf<Class<*>>(
                Any::class.java
            ),
            Boolean::class.javaPrimitiveType
        )
        return if (result.isSupported) {
            java.lang.Boolean.valueOf(result.result as Boolean) as Boolean
        } else if (this === other) {
            true
        } else if (other !is EpisodeResponse) {
            false
        } else {
            if (simpleEpisode != other.simpleEpisode) {
                return false
            }
            true
        }
    }
}
