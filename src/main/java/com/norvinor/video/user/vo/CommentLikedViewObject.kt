/*
 * Binds one like message to a row of item_comment_liked. It loads the liker's round avatar and the
 * video cover, sets the name and a relative time, and turns taps into actions. Each bind reads the
 * record again and sets fresh listeners.
 */
package com.norvinor.video.user.vo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.norvinor.video.user.R
import com.norvinor.video.user.model.MessageLikedRecord
import com.xiaomi.bn.utils.coreutils.TimeFormatUtils

/**
 * A row of the like messages: who liked, when, and the liked video's cover. The avatar and name
 * open the user, the rest of the row the video.
 */
class CommentLikedViewObject(
    context: Context,
    data: MessageLikedRecord,
    actionDelegateFactory: ActionDelegateFactory?,
    viewObjectFactory: ViewObjectFactory?
) : BaseViewObject<CommentLikedViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun getLayoutId() = R.layout.item_comment_liked

    override fun onBindViewHolder(holder: ViewHolder) {
        val record = data as MessageLikedRecord
        ImageLoader.with(context).load(record.headIcon).placeholder(R.drawable.ic_default_avatar_medium)
            .circleCrop(true).into(holder.avatar)
        // thumbnailUrl is preferred, and coverUrl is used when it is null; with no video, both are
        // null.
        ImageLoader.with(context).load(record.video?.thumbnailUrl ?: record.video?.coverUrl)
            .placeholder(R.color.white_30).into(holder.cover)
        holder.name.text = record.nickname
        // The like's time is formatted against the current time at bind, so the text stays the
        // same until the row is bound again.
        holder.time.text = context.getString(
            R.string.comment_liked_suffix, TimeFormatUtils.formatRelativeTime(record.time, System.currentTimeMillis())
        )
        // Avatar and name have their own listeners, so taps on them open the user and do not reach
        // the row's listener.
        holder.avatar.setOnClickListener { raiseAction(R.id.vo_action_comment_open_user) }
        holder.name.setOnClickListener { raiseAction(R.id.vo_action_comment_open_user) }
        holder.itemView.setOnClickListener { raiseAction(R.id.vo_action_comment_open_video) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation throw when the layout lacks any of these ids.
         */
        val avatar: ImageView = itemView.findViewById(R.id.iv_avatar)!!
        val name: TextView = itemView.findViewById(R.id.tv_name)!!
        val time: TextView = itemView.findViewById(R.id.tv_time)!!
        val cover: ImageView = itemView.findViewById(R.id.iv_page_cover)!!
    }
}
