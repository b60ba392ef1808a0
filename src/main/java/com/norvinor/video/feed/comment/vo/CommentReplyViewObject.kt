/*
 * Reply row under a comment: same binding as a top-level comment, but with its own layout and a
 * smaller avatar.
 */
package com.norvinor.video.feed.comment.vo

import android.content.Context
import com.norvinor.video.feed.R
import com.norvinor.video.feed.comment.model.Comment
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory

class CommentReplyViewObject(context: Context, data: Comment, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory) :
    CommentViewObject(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Passed to the image loader as the requested size: 20 by 20 instead of the base row's 27.
     */
    override fun getAvatarHeight(): Int = 20
    override fun getAvatarWidth(): Int = 20

    override fun getLayoutId(): Int = R.layout.item_comment_reply_list
}
