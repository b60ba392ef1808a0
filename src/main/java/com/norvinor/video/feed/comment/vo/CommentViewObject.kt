/*
 * Binds a comment row: the avatar, user name, like count with its liked state, and the comment
 * body. A reply to another comment gets a formatted body with the replied user's name tinted.
 * Subclasses change the layout, the avatar size or post-bind details. Taps raise comment-click and
 * like-click actions for the action delegates.
 */
package com.norvinor.video.feed.comment.vo

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.comment.model.Comment
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonbase.util.TextFormatter
import com.galbelix.commonres.view.CircleImageView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

open class CommentViewObject(context: Context, data: Comment, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory) :
    BaseViewObject<CommentViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Size handed to the image loader with the avatar URL; subclasses override both.
     */
    open fun getAvatarWidth(): Int = 27
    open fun getAvatarHeight(): Int = 27

    override fun getLayoutId(): Int = R.layout.item_comment_list

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: CircleImageView = itemView.findViewById(R.id.item_comment_user_avatar)!!
        val tvUserName: TextView = itemView.findViewById(R.id.item_comment_user_name)!!
        val tvLikeCount: TextView = itemView.findViewById(R.id.item_comment_like_count)!!
        val tvComment: TextView = itemView.findViewById(R.id.item_comment_text)!!
    }

    /**
     * Marked CallSuper because it sets every field and listener of the holder; overrides only
     * adjust the result afterwards.
     */
    @CallSuper
    override fun onBindViewHolder(holder: ViewHolder) {
        val comment = data as Comment
        // A null or empty avatar URL uses the default drawable directly; otherwise the same
        // drawable is the loader's fallback.
        if (TextUtils.isEmpty(comment.userAvatar)) {
            holder.ivAvatar.setImageResource(R.drawable.ic_default_avatar_small)
        } else {
            ImageLoader.with(holder.ivAvatar)
                .setUrl(comment.userAvatar)
                .setSize(getAvatarWidth(), getAvatarHeight())
                .setFallbackRes(R.drawable.ic_default_avatar_small)
                .into(holder.ivAvatar)
        }
        // Below, a zero or negative like count leaves the label blank instead of showing 0.
        holder.tvUserName.text = comment.userName
        // 点赞数
        holder.tvLikeCount.text = if (comment.likeCount > 0) TextFormatter.formatCount(comment.likeCount.toInt()) else ""
        // 评论正文
        holder.tvComment.text = if (!comment.repliedCommentId.isNullOrEmpty()) {
            val text = holder.itemView.context.getString(
                R.string.comment_reply_to_reply,
                comment.repliedUserName,
                comment.text
            )
            val spannable = SpannableString(text)
            // Finds the first occurrence of the name, so if the same characters also appear
            // earlier in the formatted template, that earlier text is tinted.
            val repliedUserNameStartIndex = spannable.indexOf(comment.repliedUserName ?: "", 0)
            // A negative index means the name was not found, and the text is left untinted.
            if (repliedUserNameStartIndex >= 0) {
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#72000000")),
                    repliedUserNameStartIndex,
                    repliedUserNameStartIndex + (comment.repliedUserName?.length ?: 0),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannable
        } else {
            comment.text
        }
        // The selected state lets the layout style the like label differently for comments the
        // user liked.
        holder.tvLikeCount.isSelected = comment.liked
        // 手指抬起时触发评论点击
        holder.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && !comment.authorDesc) {
                // Author description comments never raise the comment click.
                raiseAction(R.id.vo_action_item_comment_click)
            }
            // Returning false leaves the touch unconsumed, so normal view handling continues. Any
            // gesture ending in ACTION_UP rather than a cancel counts, including a long press.
            false
        }
        // 点赞点击
        holder.tvLikeCount.setOnClickListener { raiseAction(R.id.vo_action_item_comment_like_click) }
    }

}
