/*
 * Binds one recommended-user row. The avatar, nickname and follow state come from the document's
 * userInfo, and up to three cover slots show that user's videos with support counts. Each tap
 * raises an action through the base class carrying either userInfo or the tapped Video, so the
 * handling lives outside this class. The holder looks up a fixed trio of cover and count views,
 * and the bind loop walks them by index.
 */
package com.norvinor.video.feed.vo

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.RecFollowVideoDocument
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.commonbase.util.TextFormatter
import com.galbelix.commonres.widget.FocusButton
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class RecFollowVideoViewObject(context: Context, data: RecFollowVideoDocument, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory) : BaseViewObject<RecFollowVideoViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun getLayoutId(): Int {
        return R.layout.item_rec_follow_video
    }

    override fun onBindViewHolder(holder: ViewHolder) {
        val document = data as RecFollowVideoDocument
        ImageLoader.with(context).load(document.userInfo?.headIcon).placeholder(R.drawable.ic_default_avatar_medium).radius(DimensionUtils.dp2px(90f)).into(holder.avatarView)
        // A missing userInfo yields null here, which leaves the name text empty.
        holder.nameView.text = document.userInfo?.nickname

        // Both flags default to false when userInfo is missing, so every bind sets the button
        // state instead of keeping a recycled row's values.
        holder.followButton.setFans(document.userInfo?.isFollows ?: false)
        holder.followButton.setFollowed(document.userInfo?.isFollowedBy ?: false)
        // Listeners are reassigned on each bind so that they close over this document and not one
        // bound earlier to the same views.
        holder.followButton.setOnClickListener { raiseAction(R.id.vo_action_rec_user_follow_click, document.userInfo) }
        holder.avatarView.setOnClickListener { raiseAction(R.id.vo_action_rec_user_click, document.userInfo) }
        holder.nameView.setOnClickListener { raiseAction(R.id.vo_action_rec_user_click, document.userInfo) }
        // When videos is null or empty, every cover slot is hidden and cleared.
        run {
            // Cover slots beyond the available videos are hidden and cleared
            for (i in holder.coverViews.indices) {
                val view = holder.coverViews[i]
                // Example: with two videos, slots 0 and 1 are filled and slot 2 is hidden. With
                // five videos, only the first three appear, because the loop runs over the three
                // cover views.
                if (i < (document.videos?.size ?: 0)) {
                    view.visibility = View.VISIBLE
                    holder.supportCountViews[i].visibility = View.VISIBLE
                    // The !! holds because reaching this branch needs a size above i, which means
                    // videos is non-null.
                    ImageLoader.with(context).load(document.videos!![i].coverUrl).placeholder(R.drawable.bg_feed_item).into(view)
                    holder.supportCountViews[i].text = TextFormatter.format(document.videos!![i].supportCount)
                    // The lambda captures this slot's index and passes the matching Video with the
                    // action.
                    view.setOnClickListener { raiseAction(R.id.vo_action_rec_video_click, document.videos!![i]) }
                } else {
                    // Removing the listener stops a hidden, recycled slot from raising a click for
                    // a video of an earlier document.
                    view.setOnClickListener(null)
                    view.visibility = View.INVISIBLE
                    holder.supportCountViews[i].visibility = View.INVISIBLE
                    holder.supportCountViews[i].text = ""
                }

            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: AppCompatImageView = itemView.findViewById(R.id.iv_avatar)!!
        val nameView: TextView = itemView.findViewById(R.id.tv_name)!!
        val followButton: FocusButton = itemView.findViewById(R.id.btn_follow)!!
        /**
         * Order sets the mapping: videos[0] goes to iv_cover, then iv_cover1 and iv_cover2.
         */
        val coverViews: Array<AppCompatImageView> = arrayOf(itemView.findViewById(R.id.iv_cover)!!, itemView.findViewById(R.id.iv_cover1)!!, itemView.findViewById(R.id.iv_cover2)!!)
        /**
         * This array must keep the same length and order as coverViews, because the bind loop
         * indexes both with the same i.
         */
        val supportCountViews: Array<TextView> = arrayOf(itemView.findViewById(R.id.tv_support_count)!!, itemView.findViewById(R.id.tv_support_count1)!!, itemView.findViewById(R.id.tv_support_count2)!!)
    }
}
