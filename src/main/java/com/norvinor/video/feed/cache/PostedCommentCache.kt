/*
 * Builds a comment-type carousel message from a user and a comment, and appends it to a per-video
 * list held in one process-wide LRU cache; clear drops every list at once.
 */
package com.norvinor.video.feed.cache

import android.util.LruCache
import com.norvinor.video.coin.model.AwardType
import com.norvinor.video.coin.model.CarouselMsgModel
import com.norvinor.video.feed.comment.model.Comment
import com.galbelix.account.export.model.User
import java.util.ArrayList

/**
 * 按videoId缓存本地发表的评论
 */
object PostedCommentCache {

    /**
     * The LRU counts entries, not sizes, so up to 1024 video ids keep their lists before the least
     * recently used one is evicted.
     */
    private val commentCache: LruCache<String, ArrayList<CarouselMsgModel>> = LruCache(1024)

    fun createLocalComment(videoId: String, user: User, comment: Comment): CarouselMsgModel {
        val cmd = CarouselMsgModel().apply {
            userId = user.userId
            avatar = user.avatarImgUrl
            nickName = user.nickName
            msgType = AwardType.COMMENT
            content = comment.text ?: ""
        }

        // Get-or-create: a new list is stored before the add, so the message lands in the cached
        // list.
        var caches = commentCache[videoId]
        if (caches == null) {
            caches = ArrayList<CarouselMsgModel>()
            commentCache.put(videoId, caches)
        }
        caches.add(cmd)

        return cmd
    }

    fun clear() = commentCache.evictAll()
}
