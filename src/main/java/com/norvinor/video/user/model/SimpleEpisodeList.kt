/*
 * Wraps the episode list found under the inner "simpleTubeList" key of EpisodeResponse. toString,
 * hashCode and equals follow the data-class pattern over that one list, each first checked against
 * an installed Robust patch.
 */
package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

data class SimpleEpisodeList(
    @SerializedName("simpleTubeList") val episodeList: List<SimpleEpisode> = mutableListOf()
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
            1832,
            arrayOfNulls<Class<*>>(0),
            String::class.java
        )
        return if (result.isSupported) result.result as String else "SimpleEpisodeList(episodeList=" + episodeList + ")"
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            1833,
            arrayOfNulls<Class<*>>(0),
            Int::class.javaPrimitiveType
        )
        // The list hash is built from each element's hash, so it depends only on the episodeIds
        // and their order. An empty list gives 1.
        return if (result.isSupported) result.result as Int else episodeList.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                other as Any?
            ),
            this,
            changeQuickRedirect,
            false,
            1834,
            arrayOf<Class<*>>(
                Any::class.java
            ),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return java.lang.Boolean.valueOf(result.result as Boolean) as Boolean
        }
        if (this !== other) {
            if (other !is SimpleEpisodeList) {
                return false
            }
            // List equality needs the same size and order, with elements compared by episodeId
            // alone.
            if (episodeList != other.episodeList) {
                return false
            }
        }
        return true
    }
}
