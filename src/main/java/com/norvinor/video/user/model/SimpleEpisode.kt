/*
 * Describes one episode entry parsed by Gson, with its name, author info, intro text, postUrl and
 * total count. Identity is reduced to episodeId: equals and hashCode read nothing else. Two
 * instances with the same id but different names or counts are therefore equal. This also makes
 * list comparisons in MyVideo and SimpleEpisodeList depend only on ids and order.
 */
package com.norvinor.video.user.model

import com.google.gson.annotations.SerializedName
import com.norvinor.video.feed.export.model.AuthorUser
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

data class SimpleEpisode(
    @SerializedName("topicId") val episodeId: String? = null,
    @SerializedName("tubeName") val episodeName: String? = null,
    @SerializedName("authorInfo") val userInfo: AuthorUser? = null,
    @SerializedName("intro") val desc: String? = null,
    @SerializedName("postUrl") val postUrl: String? = null,
    @SerializedName("totalCount") val episodeCount: Int = 0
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
            1829,
            arrayOfNulls<Class<*>>(0),
            String::class.java
        )
        return if (result.isSupported) result.result as String else "SimpleEpisode(episodeId=" + episodeId + ", episodeName=" + episodeName + ", userInfo=" + userInfo + ", desc=" + desc + ", postUrl=" + postUrl + ", episodeCount=" + episodeCount + ")"
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            1827,
            arrayOfNulls<Class<*>>(0),
            Int::class.javaPrimitiveType
        )
        // A null episodeId hashes to 0, consistent with equals treating two null ids as equal.
        return if (result.isSupported) result.result as Int else if (episodeId != null) episodeId.hashCode() else 0
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                other as Any?
            ),
            this,
            changeQuickRedirect,
            false,
            1826,
            arrayOf<Class<*>>(
                Any::class.java
            ),
            Boolean::class.javaPrimitiveType
        )
        return if (result.isSupported) {
            java.lang.Boolean.valueOf(result.result as Boolean) as Boolean
        } else if (other !is SimpleEpisode) {
            false
        } else {
            // All fields other than episodeId are ignored. Adding any of them here requires
            // hashCode to include them too, or equal objects could hash differently.
            episodeId == other.episodeId
        }
    }
}
