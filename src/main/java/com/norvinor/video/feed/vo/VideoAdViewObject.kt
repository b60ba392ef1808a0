/*
 * Binds a feed item whose data must be a Video carrying ad info into a list cell: it fills text,
 * icon and poster, and hands the cell's container to the ad provider for interaction binding. A
 * ProgressTextView button shows download state. On bind that state comes from AdDownloadCache, and
 * later it comes from downloadListener callbacks; both paths go through renderProgressText, which
 * sets label, progress and background. The listener is registered when the view attaches, and on
 * detach the ad is dismissed.
 */
package com.norvinor.video.feed.vo

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.Video
import com.galbelix.ad.AdDownloadCache
import com.galbelix.ad.AdDownloadListener
import com.galbelix.ad.AdProvider
import com.galbelix.ad.AdState
import com.galbelix.ad.AdStatus
import com.galbelix.ad.IAdInteractionProvider
import com.galbelix.commonbase.util.BaseTypeUtils
import com.galbelix.commonres.view.CircleImageView
import com.galbelix.commonres.view.ProgressTextView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.commonbase.imageloader.api.ImageLoader

class VideoAdViewObject(
    context: Context,
    data: Any,
    actionDelegateFactory: ActionDelegateFactory,
    viewObjectFactory: ViewObjectFactory
) : BaseVideoViewObject<VideoAdViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Both callbacks end in renderProgressText, whose writes go through viewHolder with safe
     * calls, so events that arrive while no holder is set change nothing.
     */
    private val downloadListener = object : AdDownloadListener {

        override fun onDownloadProgress(
            adId: String,
            progress: Int,
            extra1: String?,
            extra2: String?
        ) {
            // Progress events are always rendered as ACTIVE, so the label uses
            // ad_download_progress with the percent, for example "45%".
            renderProgressText(AdState.ACTIVE, progress)
        }

        override fun onDownloadStatusChanged(
            adId: String,
            status: AdState,
            extra1: String?,
            extra2: String?
        ) {
            // Status events carry no percent, so the cached progress for adId is reused, or 0 when
            // the cache has no entry.
            renderProgressText(status, AdDownloadCache.getDownload(adId)?.progress ?: 0)
        }
    }

    /**
     * The label is chosen per state. Any state not listed leaves it empty, so the button text is
     * kept. The background is the white10 drawable while percent is 1..99 or the state is ACTIVE.
     * For example, PAUSED at 40 stays white10, but INSTALL at 100 switches to the 239bf6 drawable.
     */
    private fun renderProgressText(state: AdState, percent: Int) {
        val ad = data as Video
        val adInfo = ad.adInfo
        var label = ""
        when (state) {
            AdState.IDLE -> {
                // IDLE shows the ad title; when adInfo or title is null the label is empty and
                // setText is skipped.
                label = adInfo?.title ?: ""
            }
            AdState.ACTIVE -> {
                label = context.getString(R.string.ad_download_progress, "$percent%")
            }
            AdState.PAUSED -> {
                label = context.getString(R.string.ad_download_resume)
            }
            AdState.FAILED -> {
                label = context.getString(R.string.ad_download_failed)
            }
            AdState.INSTALL -> {
                label = context.getString(R.string.ad_download_install)
            }
            AdState.INSTALLED -> {
                label = context.getString(R.string.ad_download_install_finish)
            }
            else -> {
            }
        }
        // IDLE resets the bar to 0 whatever percent was passed.
        if (state == AdState.IDLE) {
            viewHolder?.btnInteract?.setProgress(0)
        } else {
            viewHolder?.btnInteract?.setProgress(percent)
        }
        if (!TextUtils.isEmpty(label)) {
            viewHolder?.btnInteract?.setText(label)
        }
        if ((percent in 1..99 || state == AdState.ACTIVE)) {
            viewHolder?.btnInteract?.setBackgroundResource(R.drawable.bg_btn_rectangle_white10_3dp)
        } else {
            viewHolder?.btnInteract?.setBackgroundResource(R.drawable.bg_btn_rectangle_239bf6_3dp)
        }
    }

    /**
     * Inflates item_ad_video_list into the base item view itself; every lookup uses !!, so the
     * layout must hold all six ids or construction throws.
     */
    class ViewHolder(itemView: View) : BaseVideoViewObject.ViewHolder(itemView) {
        val titleView: TextView
        val descView: TextView
        val iconView: CircleImageView
        val btnInteract: ProgressTextView
        val containerView: ViewGroup
        val closeView: AppCompatImageView

        init {
            LayoutInflater.from(itemView.context)
                .inflate(R.layout.item_ad_video_list, itemView as ViewGroup)
            titleView = itemView.findViewById(R.id.tv_ad_name)!!
            descView = itemView.findViewById(R.id.tv_ad_desc)!!
            iconView = itemView.findViewById(R.id.iv_ad_icon)!!
            btnInteract = itemView.findViewById(R.id.progress_text)!!
            containerView = itemView.findViewById(R.id.container)!!
            closeView = itemView.findViewById(R.id.iv_close)!!
        }
    }

    /**
     * Each bind first resets the button to its default background and title, then lets cached
     * download state override that for APP ads.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder) {
        super.onBindViewHolder(viewHolder)
        val ad = data as Video
        val adInfo = ad.adInfo
        viewHolder.titleView.text = adInfo?.appName
        viewHolder.descView.text = adInfo?.filePath
        ImageLoader.with(viewHolder.iconView).setUrl(adInfo?.description).into(viewHolder.iconView)
        ImageLoader.with(viewHolder.ivPoster).setUrl(adInfo?.source?.url).into(viewHolder.ivPoster)
        viewHolder.btnInteract.setBackgroundResource(R.drawable.bg_btn_rectangle_239bf6_3dp)
        viewHolder.btnInteract.textView.text = adInfo?.title
        viewHolder.closeView.setOnClickListener {
            raiseAction(R.id.vo_action_video_ad_close_click)
        }
        // Cleared before registering and adding adInfo.view, so a recycled cell does not keep an
        // earlier ad's view.
        viewHolder.containerView.removeAllViews()
        if (adInfo is IAdInteractionProvider) {
            registerAdViewAndAction(viewHolder, adInfo)
        }
        adInfo?.view?.let { viewHolder.containerView.addView(it) }

        // Only APP-status ads consult the download cache; with no entry the default button state
        // set above remains.
        if (adInfo?.status == AdStatus.APP) {
            val adId = BaseTypeUtils.ensureStringValidate(adInfo.adId)
            AdDownloadCache.getDownload(adId)?.let {
                renderProgressText(it.status, it.progress)
            }
        }
    }

    /**
     * btnInteract is the only clickable and creative view; a new AdActionListener is created on
     * every bind, and the decoded ic_play bitmap is handed to the renderer before binding.
     */
    private fun registerAdViewAndAction(holder: ViewHolder, adInfo: AdProvider?) {
        val renderer = adInfo as IAdInteractionProvider
        val clickableViews = ArrayList<View>().apply {
            add(holder.btnInteract)
        }
        val creativeViews = ArrayList<View>().apply {
            add(holder.btnInteract)
        }
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_play)
        renderer.renderBitmap(icon, 67)
        renderer.bindAdView(holder.containerView, clickableViews, creativeViews, AdActionListener())
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        val ad = data as Video
        val adInfo = ad.adInfo
        // The listener is added before show(), so download events raised once the ad is shown
        // reach this item.
        adInfo?.addListener(downloadListener)
        adInfo?.show()
    }

    override fun onViewDetachedFromWindow() {
        val ad = data as Video
        val adInfo = ad.adInfo
        adInfo?.dismiss()
        // Only APP-status ads have the listener replaced with null; dismiss() runs for every ad
        // before the base detach.
        if (adInfo?.status == AdStatus.APP) {
            adInfo.addListener(null)
        }
        super.onViewDetachedFromWindow()
    }
}
