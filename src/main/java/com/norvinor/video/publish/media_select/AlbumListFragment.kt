package com.norvinor.video.publish.media_select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbelix.commonbase.model.Folder
import com.galbelix.commonbase.model.ImageModel

/**
 * Page 0 of the picker: the pictures and videos of one folder in a grid. Taps go to the host
 * activity, a [MediaSelectAdaptor.Listener]. In folder mode the folder comes with the arguments.
 */
class AlbumListFragment : Fragment() {
    private var adaptor: MediaSelectAdaptor? = null

    /** The picked pictures shown on this page. */
    val selectListFromAdapter: List<ImageModel>?
        get() = adaptor?.images?.filter { it.isSelect }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = GridLayoutManager(inflater.context, 4)
        adaptor = MediaSelectAdaptor(activity as MediaSelectAdaptor.Listener)
        list.adapter = adaptor
        arguments?.getParcelable<Folder>("folder")?.let { adaptor?.setImages(it.images) }
        return list
    }

    fun onImageLoaded(folder: Folder, images: ArrayList<ImageModel>) {
        adaptor?.setImages(folder.images)
    }

    /** Marks the pictures a folder page picked as picked here too. */
    fun notifyAdapterUpdateList(updateList: List<ImageModel>) {
        val adaptor = adaptor ?: return
        adaptor.images.filter { updateList.contains(it) }.forEach { it.isSelect = true }
        adaptor.notifyDataSetChanged()
    }
}
