/*
 * Binds one episode thumbnail in a video episode list: it loads the cover image, shows a selection
 * overlay with a play or pause icon, and reports taps as list actions. isSelected and isPlaying
 * are public and only read during a bind, so changes to them show after the item is rebound. The
 * exception is a tap on the overlay, which flips isPlaying itself and updates the icon at once. A
 * poster tap raises an action only while the item is not selected.
 */
package com.norvinor.video.feed.vo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.Video
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonres.widget.round_imageview.RoundedImageView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject

class EpisodeVideoViewObject(
    context: Context, data: Video, actionDelegateFactory: ActionDelegateFactory,
    viewObjectFactory: ViewObjectFactory
) : BaseViewObject<RecyclerView.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    var isSelected = false
    var isPlaying = false

    override fun getLayoutId(): Int {
        return R.layout.item_episode_video_list
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        onBindViewHolder(holder as EpisodeViewHolder)
    }

    fun onBindViewHolder(viewHolder: EpisodeViewHolder) {
        val data: Video = getData() as Video

        //封面自适应
        var coverUrl = data.coverUrl
        // A null URL goes to the loader unchanged; otherwise a width-192 scale suffix is appended,
        // skipped when the URL already carries it; the local copy is changed, never the Video
        // data.
        if (coverUrl != null) {
            if (!coverUrl.contains("@base@tag=imgScale")) {
                coverUrl = coverUrl + "@base@tag=imgScale&w=192"
            }
        }

        ImageLoader.with(viewHolder.ivPoster).setUrl(coverUrl)
            .setPlaceholder(1)
            .into(viewHolder.ivPoster)

        if (isSelected) {
            viewHolder.ivCoverSelected.visibility = View.VISIBLE
            viewHolder.ivPlayOrPause.visibility = View.VISIBLE
            if (isPlaying) {
                viewHolder.ivPlayOrPause.setImageResource(R.drawable.ic_episode_pause)
            } else {
                viewHolder.ivPlayOrPause.setImageResource(R.drawable.ic_episode_play)
            }
        } else {
            viewHolder.ivCoverSelected.visibility = View.INVISIBLE
            viewHolder.ivPlayOrPause.visibility = View.INVISIBLE
        }

        // The icon is chosen from the old isPlaying value before it flips, so it already shows the
        // new state; listeners are set again on every bind because holders are recycled between
        // items.
        viewHolder.ivCoverSelected.setOnClickListener {
            if (isPlaying) {
                viewHolder.ivPlayOrPause.setImageResource(R.drawable.ic_episode_play)
            } else {
                viewHolder.ivPlayOrPause.setImageResource(R.drawable.ic_episode_pause)
            }
            isPlaying = !isPlaying
            raiseAction(R.id.vo_action_video_episode_cover_click, getData())
        }
        // While the item is selected, poster taps raise nothing.
        viewHolder.ivPoster.setOnClickListener {
            if (!isSelected) {
                raiseAction(R.id.vo_action_video_episode_click, getData())
            }
        }

        viewHolder.tvEpisodeNum.text = data.episodeName
    }

    class EpisodeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var ivPoster: RoundedImageView = itemView.findViewById(R.id.iv_poster)!!
        var ivCoverSelected: View = itemView.findViewById(R.id.cover_selected)!!
        var tvEpisodeNum: TextView = itemView.findViewById(R.id.tv_episode_num)!!
        var ivPlayOrPause: ImageView = itemView.findViewById(R.id.iv_play_or_pause)!!
    }

}
