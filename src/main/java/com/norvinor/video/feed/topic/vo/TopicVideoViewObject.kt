/*
 * Binds one video cell in a topic's video grid. onBindViewHolder loads the cover into the
 * background image, shows the top label only for a featured topic, formats the support count and
 * raises a click action through the base class. The other overrides give the cell one span with a
 * 3dp multi-column side margin, and ignoreSideMargin returns true.
 */
package com.norvinor.video.feed.topic.vo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.Video
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.commonbase.util.TextFormatter
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.xiaomi.bn.utils.coreutils.DpUtils

class TopicVideoViewObject(context: Context, data: Video, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory) : BaseViewObject<TopicVideoViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun getLayoutId(): Int {
        return R.layout.item_topic_video_list
    }

    override fun onBindViewHolder(holder: ViewHolder) {
        // The constructor accepts only a Video, so this cast matches the object that was passed
        // in.
        val video = data as Video

        ImageLoader.with(context).load(video.coverUrl).placeholder(R.drawable.bg_feed_item).into(holder.backgroundView)
        holder.itemView.setOnClickListener {
            raiseAction(R.id.vo_action_video_in_topic_click)
        }
        // A null topic and a null or false featured flag both hide the label. INVISIBLE rather
        // than GONE keeps its space, so the cell layout does not shift between featured and plain
        // videos.
        holder.topLabel.visibility = if (video.topic?.featured == true) View.VISIBLE else View.INVISIBLE
        holder.supportCountView.text = TextFormatter.format(video.supportCount)
    }

    override fun getSideMarginForMultiColumn(): Int {
        return DpUtils.dp2px(3f)
    }

    override fun ignoreSideMargin(): Boolean {
        return true
    }

    override fun getSpanSize(): Int {
        return 1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws when the holder is built if the inflated layout lacks one of these ids.
         */
        val topLabel: TextView = itemView.findViewById(R.id.tv_top_label)!!
        val backgroundView: ImageView = itemView.findViewById(R.id.iv_bg)!!
        val supportCountView: TextView = itemView.findViewById(R.id.tv_support_count)!!
    }
}
