/*
 * Lists the album folders handed in through onFolderLoaded, showing each one's first image as
 * cover, its name and its image count. Tapping a row opens the picker on that folder. The folder
 * list lives apart from the view: onFolderLoaded copies into it and notifies the adapter if the
 * view exists, and onCreateView binds a new adapter to whatever is already held.
 */
package com.norvinor.video.publish.media_select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonbase.model.Folder
import com.norvinor.video.publish.R

/** Page 1 of the picker: the album folders; tapping one opens the picker on that folder. */
class AlbumFolderListFragment : Fragment() {
    /**
     * Folders that arrive before the view exists are kept here and shown once onCreateView creates
     * the adapter.
     */
    private val folders = ArrayList<Folder>()
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = FolderAdapter()
        this.list = list
        return list
    }

    fun onFolderLoaded(folders: ArrayList<Folder>) {
        this.folders.clear()
        this.folders.addAll(folders)
        // Before onCreateView the list is null and the notify is skipped; the data is still shown
        // later.
        list?.adapter?.notifyDataSetChanged()
    }

    private inner class FolderAdapter : RecyclerView.Adapter<FolderHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FolderHolder(LayoutInflater.from(parent.context).inflate(R.layout.select_image_folder_item, parent, false))

        override fun getItemCount() = folders.size

        override fun onBindViewHolder(holder: FolderHolder, position: Int) {
            val folder = folders[position]
            val context = holder.itemView.context
            // The cover is cleared first so a recycled row never keeps the previous folder's
            // picture while loading, or when this folder has no images.
            holder.cover.setImageDrawable(null)
            folder.images.firstOrNull()?.let { ImageLoader.with(context).setFile(it.path).into(holder.cover) }
            holder.name.text = folder.name ?: ""
            // The count is formatted into the folder_size string, for example 12 images in a
            // folder gives that string with 12.
            holder.count.text = context.getString(R.string.folder_size, folder.images.size)
            holder.itemView.setOnClickListener {
                MediaSelectActivity.startForFolder(activity, folder, 10002)
            }
        }
    }

    /**
     * The three views are looked up once per holder rather than on every bind.
     */
    private class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById<ImageView>(R.id.image_view)!!
        val name: TextView = itemView.findViewById<TextView>(R.id.folder_name)!!
        val count: TextView = itemView.findViewById<TextView>(R.id.folder_number)!!
    }
}
