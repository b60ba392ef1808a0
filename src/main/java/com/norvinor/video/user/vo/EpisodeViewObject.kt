/*
 * Turns one SimpleEpisode into a feed item: poster, episode name and description, plus an author
 * block with avatar and nickname. The base class inflates item_episode_list, and the nested
 * ViewHolder caches all six views once per row. onBindViewHolder fills them and shows the author
 * block only when the episode has userInfo. A click on the row raises the same enter-episode
 * action as the grid item.
 */
package com.norvinor.video.user.vo

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.user.UserR
import com.norvinor.video.user.model.SimpleEpisode
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonres.view.CircleImageView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

/**
 * 用户feed流ViewObject
 *
 */
class EpisodeViewObject(
    context: Context,
    data: SimpleEpisode,
    actionDelegateFactory: ActionDelegateFactory,
    viewObjectFactory: ViewObjectFactory
) : BaseViewObject<RecyclerView.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * All six views are looked up when the holder is created. If the layout lacks any of these
     * ids, the !! throws at that point.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getIvPoster(): AppCompatImageView {
            return ivPoster
        }

        private var ivPoster: AppCompatImageView = itemView.findViewById<AppCompatImageView>(UserR.Id.iv_poster)!!
        fun setIvPoster(ivPoster: AppCompatImageView) {
            this.ivPoster = ivPoster
        }

        fun getTvEpisodeName(): TextView {
            return tvEpisodeName
        }

        private var tvEpisodeName: TextView = itemView.findViewById<TextView>(UserR.Id.tv_episode_name)!!
        fun setTvEpisodeName(tvEpisodeName: TextView) {
            this.tvEpisodeName = tvEpisodeName
        }

        fun getLayoutUserInfo(): View {
            return layoutUserInfo
        }

        /**
         * This container is hidden or shown as one unit during binding, based on whether userInfo
         * is present.
         */
        private var layoutUserInfo: View = itemView.findViewById<View>(UserR.Id.constraintLayout_info)!!
        fun setLayoutUserInfo(layoutUserInfo: View) {
            this.layoutUserInfo = layoutUserInfo
        }

        fun getTvEpisodeDesc(): TextView {
            return tvEpisodeDesc
        }

        private var tvEpisodeDesc: TextView = itemView.findViewById<TextView>(UserR.Id.tv_episode_desc)!!
        fun setTvEpisodeDesc(tvEpisodeDesc: TextView) {
            this.tvEpisodeDesc = tvEpisodeDesc
        }

        fun getIvUserAvatar(): CircleImageView {
            return ivUserAvatar
        }

        private var ivUserAvatar: CircleImageView = itemView.findViewById<CircleImageView>(UserR.Id.iv_user_avatar)!!
        fun setIvUserAvatar(ivUserAvatar: CircleImageView) {
            this.ivUserAvatar = ivUserAvatar
        }

        fun getTvUserName(): TextView {
            return tvUserName
        }

        private var tvUserName: TextView = itemView.findViewById<TextView>(UserR.Id.tv_user_name)!!
        fun setTvUserName(tvUserName: TextView) {
            this.tvUserName = tvUserName
        }
    }

    override fun getLayoutId(): Int {
        return UserR.LayoutResources.item_episode_list
    }

    /**
     * The holder is cast to this class's ViewHolder. A holder inflated from a different layout
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder:RecyclerView.ViewHolder) {
        onBindViewHolder(holder as ViewHolder)
    }

    fun onBindViewHolder(viewHolder: ViewHolder) {
        // Data that is not a SimpleEpisode stops binding, so a recycled row keeps whatever it
        // showed before.
        val item: SimpleEpisode = data as? SimpleEpisode ?: return
        ImageLoader.with(context).setUrl(item.postUrl).setFallbackRes(UserR.Drawable2.bg_feed_item).setAnimate(true).into(viewHolder.getIvPoster())
        viewHolder.getTvEpisodeName().setText(item.episodeName)
        viewHolder.getTvEpisodeDesc().setText(item.desc)
        // Both branches set visibility on purpose because rows are reused. Without the VISIBLE
        // branch, a row first bound to an episode with no user would stay hidden when later bound
        // to one that has a user.
        if (item.userInfo == null) {
            viewHolder.getLayoutUserInfo().setVisibility(View.GONE)
        } else {
            viewHolder.getLayoutUserInfo().setVisibility(View.VISIBLE)
            // The avatar is requested at 20 by 20 and falls back to the small default avatar
            // drawable.
            ImageLoader.with(context).setUrl(item.userInfo!!.headIcon).setSize(20, 20).setFallbackRes(UserR.Drawable2.ic_default_avatar_small).into(viewHolder.getIvUserAvatar())
            viewHolder.getTvUserName().setText(item.userInfo!!.nickname)
        }

        // The listener is replaced on each bind, so the raised action always belongs to the item
        // the row currently shows.
        viewHolder.itemView.setOnClickListener { raiseAction(UserR.Id.vo_action_user_feed_enter_episode_flow) }
    }
}
