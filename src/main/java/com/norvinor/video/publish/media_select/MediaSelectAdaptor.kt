/*
 * A grid adapter whose list is replaced as a whole by setImages. Binding loads the thumbnail. For
 * a video it fills in the length once through MediaSelectCache and marks the model so later binds
 * skip the lookup. Pictures alone get a checkbox, and any selected item gets an overlay. Clicks go
 * to the Listener, which is expected to change selection, and then the row is bound again.
 */
package com.norvinor.video.publish.media_select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonbase.model.ImageModel
import com.norvinor.video.publish.R
import com.norvinor.video.publish.view.TextCheckBox
import com.xiaomi.bn.utils.coreutils.TimeFormatUtils

/**
 * The album grid. A video shows its length; a picture shows whether it is picked. Tapping a video
 * or an unpicked picture reports onImageClick; tapping a picked picture reports onImageSelect.
 */
class MediaSelectAdaptor(private val listener: Listener) : RecyclerView.Adapter<MediaSelectAdaptor.ViewHolder>() {

    interface Listener {
        fun onImageClick(imageModel: ImageModel)
        fun onImageSelect(imageModel: ImageModel)
    }

    /**
     * Public so AlbumListFragment can read it and mark items selected directly; such changes show
     * only after a notify.
     */
    val images = ArrayList<ImageModel>()

    fun setImages(list: List<ImageModel>) {
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.select_image_item, parent, false))

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val image = images[position]
        val context = holder.itemView.context
        ImageLoader.with(context).setFile(image.path).into(holder.image)
        if (image.isVideo) {
            // The length is read only once per model; the flag makes later binds and scrolls reuse
            // the stored value.
            if (!image.hasSetDuration()) {
                image.duration = MediaSelectCache.videoDuration(context, image.path)
                image.setHasSetDuration(true)
            }
            holder.duration.text = TimeFormatUtils.formatDuration(image.duration, false)
            holder.checkBox.visibility = View.GONE
        } else {
            holder.duration.text = ""
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.setChecked(image.isSelect)
        }
        // The overlay follows isSelect for videos as well, although they have no checkbox.
        holder.coverImage.visibility = if (image.isSelect) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // A video always reports onImageClick, even when selected; only a selected picture
            // reports onImageSelect.
            if (!image.isVideo && image.isSelect) listener.onImageSelect(image) else listener.onImageClick(image)
            // The row is rebound after the listener has run, so a changed isSelect shows; the
            // position is read at click time because the row may have moved since binding.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById<ImageView>(R.id.image_view)!!
        val checkBox: TextCheckBox = itemView.findViewById<TextCheckBox>(R.id.checkbox)!!
        val coverImage: View = itemView.findViewById<View>(R.id.cover_image)!!
        val duration: TextView = itemView.findViewById<TextView>(R.id.duration)!!
    }
}
