/*
 * Shows upload progress for a publish: it inflates its layout into itself, then shows a cover
 * image, a progress bar and a percentage label. resetCover chooses the cover source and resets
 * progress to zero. setProgress and showComplete then keep the bar and the label in step. Every
 * child lookup goes through findCachedView, which memoizes findViewById by resource id.
 */
package com.norvinor.video.publish.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvinor.video.publish.R
import com.norvinor.video.publish.PublishCoverStore
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.commonres.widget.round_imageview.RoundedImageView

class PublishUploadingView(context: Context) : ConstraintLayout(context){

    private var viewCache: HashMap<Int, View?>? = null
    var coverUrl :String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_uploading,this, true)
    }

    fun showCover(path :String?){
        resetCover(path)
    }

    fun resetCover(path :String?){
        // This test is true only for a non-null, non-empty path, so both null and "" fall back to
        // the draft's bitmap in PublishCoverStore, and to the launcher icon if that bitmap is
        // null.
        if (path?.isEmpty() == false){
            ImageLoader.with(context).load(path).into(findCachedView(R.id.roundedImageView) as RoundedImageView)
        }else{
            if (PublishCoverStore.getDraft().cover != null){
                (findCachedView(R.id.roundedImageView) as RoundedImageView).setImageBitmap(PublishCoverStore.getDraft().cover)
            }else{
                (findCachedView(R.id.roundedImageView) as RoundedImageView).setImageResource(R.mipmap.ic_launcher)
            }
        }
        (findCachedView(R.id.tv_progress) as TextView?)?.setText("0%")
        (findCachedView(R.id.progressBar) as ProgressBar?)?.setProgress(0)
    }

    /**
     * The value is not clamped: passing 45 sets the bar to 45 and the label to "45%".
     */
    fun setProgress(progress :Int){
        (findCachedView(R.id.progressBar) as ProgressBar?)?.setProgress(progress)
        (findCachedView(R.id.tv_progress) as TextView?)?.setText("${progress}%")
    }

    fun showComplete(){
        (findCachedView(R.id.progressBar) as ProgressBar?)?.setProgress(100)
        (findCachedView(R.id.tv_progress) as TextView?)?.setText("100%")
    }

    // 缓存 findViewById 的结果，避免重复查找
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The map is created on first use, so the view is looked up only when a view is first
        // requested.
        var view = viewCache!![resId]
        // A cached null counts as a miss, so an id that is not in the layout is searched again on
        // every call.
        if (view == null) {
            view = this.findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }



}
