/*
 * A list item base that inflates the base video layout, narrows the generic RecyclerView holder to
 * its typed holder T and keeps the last bound holder in viewHolder so subclasses can reach its
 * poster image after binding.
 */
package com.norvinor.video.feed.vo

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.R
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

open class BaseVideoViewObject<T: BaseVideoViewObject.ViewHolder>(
    context: Context, data: Any, actionDelegateFactory: ActionDelegateFactory,
    viewObjectFactory: ViewObjectFactory
) : BaseViewObject<RecyclerView.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    var viewHolder: T? = null

    override fun getLayoutId(): Int {
        return R.layout.item_base_video_list
    }

    /**
     * Forwards to the typed overload; subclasses overriding that overload should call super so
     * viewHolder stays set.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        onBindViewHolder(holder as T)
    }

    open fun onBindViewHolder(viewHolder: T) {
        this.viewHolder = viewHolder
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once per holder, so the inflated layout must contain iv_poster.
         */
        var ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)!!

    }

}
