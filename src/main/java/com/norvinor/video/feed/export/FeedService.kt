package com.norvinor.video.feed.export

import android.content.Context
import com.galbelix.commonbase.base.BaseFragment2
import com.uber.autodispose.ScopeProvider

/**
 * FeedServiceLocator looks this up through the router under the "/feed" key.
 */
interface FeedService {

    /**
     * 获取 Feed Fragment: Recommend Fragment
     */
    fun getFeedFragment(): Class<out BaseFragment2>

    /**
     * Opens the comment input as a reply to [nickname]'s comment [replyId] under [videoId] and posts
     * what is sent; [message] is the message replied from, [listener] is told of nothing yet.
     */
    fun showCommentInputDialog(context: Context, nickname: String, videoId: String, replyId: String?,
                               message: Any, scopeProvider: ScopeProvider, listener: Any?)
}
