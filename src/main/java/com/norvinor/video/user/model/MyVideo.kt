/*
 * Holds one page of a user's content from two paged feeds: plain videos with their "after" cursor,
 * and episodes with their "tubeAfter" cursor. Each cursor defaults to an empty string. toString,
 * hashCode and equals cover all four fields after a Robust patch check.
 */
package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.norvinor.video.feed.export.model.Video
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

data class MyVideo(
    @SerializedName("videos") val videos: List<Video> = mutableListOf(),
    @SerializedName("after") val after: String = "",
    @SerializedName("tubeVideos") val episodeList: List<SimpleEpisode> = mutableListOf(),
    @SerializedName("tubeAfter") val episodeAfter: String = ""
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
            1823,
            arrayOfNulls<Class<*>>(0),
            String::class.java
        )
        return if (result.isSupported) result.result as String else "MyVideo(videos=" + videos + ", after=" + after + ", episodeList=" + episodeList + ", episodeAfter=" + episodeAfter + ")"
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            1824,
            arrayOfNulls<Class<*>>(0),
            Int::class.javaPrimitiveType
        )
        // Combines the four field hashes with multiplier 31 in declaration order. For a default
        // instance, the two empty lists hash to 1 and the empty strings to 0, giving
        // 31*(31*(31*1+0)+1)+0 = 29822.
        return if (result.isSupported) result.result as Int else (31 * (31 * (31 * videos.hashCode() + after.hashCode()) + episodeList.hashCode())) + episodeAfter.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                other as Any?
            ),
            this,
            changeQuickRedirect,
            false,
            1825,
            arrayOf<Class<*>>(
                Any::class.java
            ),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return java.lang.Boolean.valueOf(result.result as Boolean) as Boolean
        }
        if (this !== other) {
            if (other !is MyVideo) {
                return false
            }
            val myVideo: MyVideo = other as MyVideo
            // Lists compare element by element, so the episode entries here are matched through
            // SimpleEpisode.equals, which looks only at episodeId.
            if (videos != myVideo.videos || after != myVideo.after || episodeList != myVideo.episodeList || episodeAfter != myVideo.episodeAfter) {
                return false
            }
        }
        return true
    }
}
