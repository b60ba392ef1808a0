/*
 * Binds one Topic2 item to an item_topic_list row in a RecyclerView. It loads the icon with radius
 * 4 through ImageLoader, shows the name, and fills a string resource with the formatted selected
 * count. Its pick button raises vo_action_pick_topic through the base class. The framework's
 * nullable bind call is narrowed to the nested ViewHolder, which resolves its four child views
 * once, when it is built.
 */
package com.norvinor.video.publish.vo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.publish.R
import com.norvinor.video.publish.model.Topic2
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.commonbase.util.TextFormatter
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

class TopicViewObject(
        context: Context,
        data: Topic2,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
) : BaseViewObject<RecyclerView.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    override fun getLayoutId(): Int {
        return R.layout.item_topic_list
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // The cast throws if the holder is null or of another type, so rows must be created with
        // this ViewHolder.
        onBindViewHolder(holder as ViewHolder)
    }

    fun onBindViewHolder(holder: ViewHolder) {
        val topic2 = data as Topic2;

        ImageLoader.with(holder.ivIcon as View).radius(4).load(topic2.iconUrl).into(holder.ivIcon as View)
        // A null name is shown as empty text.
        holder.tvName.setText(topic2.name ?: "")
        holder.tvCount.setText(holder.itemView.context.getString(R.string.topic_selected_count, TextFormatter.formatCount(topic2.selectedCount)))

        // The listener is set again on every bind and captures this view object, so a recycled row
        // raises the action for the item it currently shows.
        holder.tvPick.setOnClickListener {
            raiseAction(R.id.vo_action_pick_topic)
        }

    }

    class ViewHolder : RecyclerView.ViewHolder {
        lateinit var ivIcon: ImageView
        lateinit var tvName: TextView
        lateinit var tvCount: TextView
        lateinit var tvPick: TextView

        constructor(itemView: View) : super(itemView) {
            // The !! makes a layout that lacks one of these ids fail when the holder is built, not
            // later during binding.
            ivIcon = itemView.findViewById(R.id.iv_icon)!!;
            tvName = itemView.findViewById(R.id.tv_name)!!;
            tvCount = itemView.findViewById(R.id.tv_count)!!;
            tvPick = itemView.findViewById(R.id.tv_pick)!!;
        }
    }

}
