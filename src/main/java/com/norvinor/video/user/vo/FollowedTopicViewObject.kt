/*
 * Binds one followed topic and its videos into a row made of a topic name, a new-video badge and
 * three fixed cover slots with play counts. The first three videos fill the slots in order, and
 * any further videos are not shown. Unused slots are hidden and cleared so that a reused holder
 * keeps nothing from an earlier binding. Taps on the name and on each filled cover raise actions
 * that carry the topic or that video.
 */
package com.norvinor.video.user.vo

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.export.model.TopicVideo
import com.norvinor.video.user.R
import com.galbelix.commonbase.imageloader.loader.ImageLoader
import com.galbelix.commonbase.util.TextFormatter
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject

class FollowedTopicViewObject(
    context: Context,
    data: TopicVideo,
    actionDelegateFactory: ActionDelegateFactory,
    viewObjectFactory: ViewObjectFactory
) : ViewObject(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        // The cast requires the holder created for this layout to be this file's ViewHolder. Any
        // other type throws.
        onBindViewHolder(holder as ViewHolder)
    }

    override val layoutId: Int
        get() = R.layout.item_followed_topic_list

    fun onBindViewHolder(viewHolder: ViewHolder) {
        val topicVideo = data as TopicVideo
        viewHolder.topicName.text = "# ${topicVideo.topic?.topicName}"
        viewHolder.topicName.setOnClickListener {
            // The action carries the topic object itself, which is null when the record has no
            // topic.
            raiseAction(R.id.vo_action_follow_topic_click, topicVideo.topic)
        }
        // The badge shows only when hasNewVideo is exactly true, so a null topic or a null flag
        // hides it. INVISIBLE rather than GONE keeps the badge's space in the layout.
        viewHolder.newBadge.visibility = if (topicVideo.topic?.hasNewVideo == true) View.VISIBLE else View.INVISIBLE
        // A null or empty video list hides all three slots, so nothing from an earlier binding
        // remains.
        topicVideo.videos.orEmpty().let { videos ->
            viewHolder.covers.forEachIndexed { index, imageView ->
                if (index < videos.size) {
                    imageView.visibility = View.VISIBLE
                    viewHolder.supportCounts[index].visibility = View.VISIBLE
                    ImageLoader.with(context).load(videos[index].coverUrl)
                        .placeholder(R.drawable.bg_feed_item).into(imageView)
                    viewHolder.supportCounts[index].text = TextFormatter.format(videos[index].playCount)
                    imageView.setOnClickListener {
                        // Each slot's lambda captures its own index, so each cover raises the
                        // video it was bound to.
                        raiseAction(R.id.vo_action_follow_topic_video_click, videos[index])
                    }
                } else {
                    // Clearing the listener stops a hidden slot from raising a video left over
                    // from an earlier binding.
                    imageView.setOnClickListener(null)
                    imageView.visibility = View.INVISIBLE
                    viewHolder.supportCounts[index].visibility = View.INVISIBLE
                    viewHolder.supportCounts[index].text = ""
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topicName: TextView = itemView.findViewById(R.id.tv_name)
        val newBadge: TextView = itemView.findViewById(R.id.tv_new)
        /**
         * covers and supportCounts are index-aligned, and their length of three sets how many
         * videos a row can show.
         */
        val covers: Array<AppCompatImageView> =
            arrayOf(
                itemView.findViewById(R.id.iv_cover),
                itemView.findViewById(R.id.iv_cover1),
                itemView.findViewById(R.id.iv_cover2)
            )
        val supportCounts: Array<TextView> =
            arrayOf(
                itemView.findViewById(R.id.tv_support_count),
                itemView.findViewById(R.id.tv_support_count1),
                itemView.findViewById(R.id.tv_support_count2)
            )
    }
}
