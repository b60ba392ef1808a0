/*
 * Turns one SimpleEpisode into a grid item. The base class uses getLayoutId to pick the layout,
 * and the nested ViewHolder caches the poster, name and description views once per row.
 * onBindViewHolder then fills those views and sets a click that raises the enter-episode action.
 * getSpanSize gives each item 3 spans of the grid.
 */
package com.norvinor.video.user.vo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.user.UserR
import com.norvinor.video.user.model.SimpleEpisode
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

/**
 * 用户作品列表ViewObject
 *
 */
class EpisodeInProductViewObject(
    context: Context,
    data: SimpleEpisode,
    actionDelegateFactory: ActionDelegateFactory,
    viewObjectFactory: ViewObjectFactory
) : BaseViewObject<RecyclerView.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {


    /**
     * Each view is looked up once, when the holder is created. The !! makes a layout that lacks
     * any of these ids throw here, not later when a row is bound.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getIvPoster(): ImageView {
            return ivPoster
        }

        private var ivPoster: ImageView = itemView.findViewById<ImageView>(UserR.Id.iv_poster)!!
        fun setIvPoster(ivPoster: ImageView) {
            this.ivPoster = ivPoster
        }

        fun getTvEpisodeName(): TextView {
            return tvEpisodeName
        }

        private var tvEpisodeName: TextView = itemView.findViewById<TextView>(UserR.Id.tv_episode_name)!!
        fun setTvEpisodeName(tvEpisodeName: TextView) {
            this.tvEpisodeName = tvEpisodeName
        }

        fun getTvEpisodeDesc(): TextView {
            return tvEpisodeDesc
        }

        private var tvEpisodeDesc: TextView = itemView.findViewById<TextView>(UserR.Id.tv_episode_desc)!!
        fun setTvEpisodeDesc(tvEpisodeDesc: TextView) {
            this.tvEpisodeDesc = tvEpisodeDesc
        }

    }

    override fun getLayoutId(): Int {
        return UserR.LayoutResources.item_episode_in_product_list
    }

    /**
     * The base class passes a generic holder. The cast assumes it was built from this object's
     * layout, and any other holder type throws ClassCastException.
     */
    override fun onBindViewHolder(holder:RecyclerView.ViewHolder) {
        onBindViewHolder(holder as ViewHolder)
    }

    fun onBindViewHolder(viewHolder: ViewHolder) {
        // If the data is not a SimpleEpisode, the as? cast returns early and nothing is bound, so
        // a recycled row keeps the content of its previous item.
        val item: SimpleEpisode = data as? SimpleEpisode ?: return
        // The poster loads from postUrl with an animation and falls back to bg_feed_item.
        ImageLoader.with(context).setUrl(item.postUrl).setFallbackRes(UserR.Drawable2.bg_feed_item).setAnimate(true).into(viewHolder.getIvPoster())
        viewHolder.getTvEpisodeName().setText(item.episodeName)
        viewHolder.getTvEpisodeDesc().setText(item.desc)
        // The listener is set again on every bind, so a reused row raises the action for the item
        // it now shows.
        viewHolder.itemView.setOnClickListener { raiseAction(UserR.Id.vo_action_user_feed_enter_episode_flow) }
    }

    /**
     * Always 3 spans. How many items share a row depends on the grid's total span count.
     */
    override fun getSpanSize(): Int {
        val maxSpanCount = 3
        return maxSpanCount
    }
}
