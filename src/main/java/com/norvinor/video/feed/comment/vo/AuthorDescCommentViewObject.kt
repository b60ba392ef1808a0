/*
 * Row for a comment flagged as the author's description. It binds exactly like the ordinary
 * comment row, then hides the like count.
 */
package com.norvinor.video.feed.comment.vo

import android.content.Context
import android.view.View
import com.norvinor.video.feed.comment.model.Comment
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory

class AuthorDescCommentViewObject(context: Context, data: Comment, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory) :
    CommentViewObject(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun onBindViewHolder(holder: ViewHolder) {
        super.onBindViewHolder(holder)
        // INVISIBLE rather than GONE keeps the like count's space, so the name and text sit where
        // they do in other rows.
        holder.tvLikeCount.visibility = View.INVISIBLE
    }
}
