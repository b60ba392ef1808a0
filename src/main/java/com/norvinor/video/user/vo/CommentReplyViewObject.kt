/*
 * Binds one comment-message record into a list row. It loads the sender avatar and the video
 * cover, fills in the sender and reply text, then lets the record's type choose one of two
 * layouts: a reply layout that quotes the earlier comment, or an announcement layout that hides
 * it. Taps on the row, the reply button, the avatar and the name are raised as actions instead of
 * being handled here.
 */
package com.norvinor.video.user.vo

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.user.R
import com.norvinor.video.user.model.MessageRecord as CommentReplyData
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.commonres.view.CircleImageView
import com.galbelix.commonres.widget.shape.ShapeTextView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.xiaomi.bn.utils.coreutils.TimeFormatUtils

class CommentReplyViewObject(
    context: Context,
    data: CommentReplyData,
    actionDelegateFactory: ActionDelegateFactory,
    viewObjectFactory: ViewObjectFactory
) :
    BaseViewObject<RecyclerView.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * The layout must hold every id that ViewHolder looks up, because each of those lookups is
     * forced non-null.
     */
    override fun getLayoutId() = R.layout.item_comment_reply

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        // The cast throws if the list passes in a holder of another type, so the holder created
        // for this layout must be ViewHolder.
        onBindViewHolder(holder as ViewHolder)
    }

    fun onBindViewHolder(viewHolder: ViewHolder) {
        val data = data as CommentReplyData
        ImageLoader.with(context)
            .load(data.sender?.headIcon)
            .placeholder(R.drawable.ic_default_avatar_medium)
            .circleCrop(true)
            .into(viewHolder.senderAvatar)

        // The thumbnail is preferred and the cover URL is used only when the thumbnail is null. A
        // null video leaves just the placeholder.
        ImageLoader.with(context)
            .load(data.video?.thumbnailUrl ?: data.video?.coverUrl)
            .placeholder(R.color.white_30)
            .into(viewHolder.pageCover)
        viewHolder.replyDetail.text = data.reply.text
        viewHolder.senderName.text = data.sender?.nickname
        // Only these two type strings set the reply time and the visibility of the quoted-comment
        // group. Any other type leaves both as an earlier binding of the reused holder set them.
        when (data.type) {
            "ReplyComment" -> {
                setCommentReplyInfo(viewHolder, data)
            }
            "CommentAnnounce" -> {
                setCommentVideoReplyInfo(viewHolder, data)
            }
        }
        // 回复按钮
        viewHolder.replyButton.setOnClickListener {
            raiseAction(R.id.vo_action_comment_reply)
        }
        // A tap on the row outside the views with their own listeners opens the video. The avatar
        // and the name raise the same user action.
        viewHolder.itemView.setOnClickListener {
            raiseAction(R.id.vo_action_comment_open_video)
        }
        viewHolder.senderAvatar.setOnClickListener {
            raiseAction(R.id.vo_action_comment_open_user)
        }
        viewHolder.senderName.setOnClickListener {
            raiseAction(R.id.vo_action_comment_open_user)
        }
    }

    private fun setCommentVideoReplyInfo(
        holder: ViewHolder,
        data: CommentReplyData
    ) {
        // Announcements show a time relative to now and hide the quoted-comment group.
        holder.replyTime.text =
            context.getString(R.string.comment_publish_reply_suffix, TimeFormatUtils.formatRelativeTime(data.time, System.currentTimeMillis()))
        holder.commentGroup.visibility = View.GONE
    }

    private fun setCommentReplyInfo(
        holder: ViewHolder,
        data: CommentReplyData
    ) {
        // Replies show a time from formatTime, called with the fixed arguments 10 and the
        // yyyy-MM-dd pattern, and show the group with the quoted comment.
        holder.replyTime.text = context.getString(
            R.string.comment_reply_suffix,
            TimeFormatUtils.formatTime(data.time, System.currentTimeMillis(), 10, "yyyy-MM-dd")
        )
        holder.commentGroup.visibility = View.VISIBLE
        // The receiver name comes from the signed-in account at bind time, not from the record.
        holder.receiverName.text = "@${AccountRouter.accountService?.getUser()?.nickName}"
        // The original text appears only when it is both published and not deleted. In every other
        // state the row shows the deleted-comment string instead.
        holder.receiverContent.text =
            if (data.reply.isPublished && !data.reply.isDeleted) {
                data.reply.originalContent
            } else {
                context.getString(R.string.comment_reply_deleted)
            }
    }

    /**
     * Looks up each view once per holder so that later bindings can reuse it. A layout missing any
     * of these ids throws here.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val senderAvatar: CircleImageView = itemView.findViewById(R.id.iv_comment_reply_sender)!!
        val senderName: AppCompatTextView = itemView.findViewById(R.id.tv_comment_reply_sender)!!
        val replyTime: AppCompatTextView = itemView.findViewById(R.id.tv_comment_reply_time)!!
        val replyButton: ShapeTextView = itemView.findViewById(R.id.tv_comment_reply)!!
        val replyDetail: AppCompatTextView = itemView.findViewById(R.id.tv_message_comment_reply_detail)!!
        val pageCover: AppCompatImageView = itemView.findViewById(R.id.iv_page_cover)!!
        val receiverName: AppCompatTextView = itemView.findViewById(R.id.tv_comment_receiver_nick_name)!!
        val receiverContent: AppCompatTextView = itemView.findViewById(R.id.tv_comment_receiver_content)!!
        val commentGroup: Group = itemView.findViewById(R.id.group_comment)!!
    }
}
