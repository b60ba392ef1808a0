/*
 * Binds one feed video to a list item: poster, author avatar, name and coin count,
 * like/comment/share counts, a follow-episode badge, and a scrolling like list. ViewHolder
 * inflates the item layout and finds its views. onBindViewHolder casts data to Video, fills those
 * views and sets click listeners that report actions through raiseAction. The episode badge
 * depends on isEpisodeIconVisibility and isPlayOffProgress. The overlay and like-list scrolling
 * depend on isLikeListViewVisible and isItemVisible. showFollowEpisodeView slides the badge in
 * only once a holder exists, and onViewAttachedToWindow reapplies the overlay visibility.
 */
package com.norvinor.video.feed.vo

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norvinor.video.coin.manager.CoinCache
import com.norvinor.video.feed.R
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.feed.widget.view.LikeClapShineView
import com.norvinor.video.feed.widget.view.LikeListView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonbase.util.TextFormatter
import com.galbelix.commonres.animation.easing.EaseType
import com.galbelix.commonres.animation.easing.EasingInterpolator
import com.galbelix.commonres.view.CircleImageView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.xiaomi.bn.utils.coreutils.DensityUtil

class VideoViewObject(
        context: Context,
        data: Any,
        actionDelegateFactory: ActionDelegateFactory,
        viewObjectFactory: ViewObjectFactory
) : BaseVideoViewObject<VideoViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {

    /**
     * Gates the episode badge: onBindViewHolder hides it when false, and showFollowEpisodeView
     * returns early.
     */
    var isEpisodeIconVisibility = true

    /**
     * Shows or hides the whole overlay group in changeLikeViewVisibility, and together with
     * isItemVisible decides whether the like list auto-scrolls on bind.
     */
    var isLikeListViewVisible = true

    /** Whether the item would show when the video was made; the item has no such line yet. */
    private var isCreateTimeVisible = false

    fun setVideoCreateTimeVisibility(visible: Boolean) {
        isCreateTimeVisible = visible
    }
    /**
     * Set to true by showFollowEpisodeView and never set back to false in this class. Once the
     * badge has slid in, every later bind of this object keeps it visible.
     */
    private var isPlayOffProgress = false

    /**
     * Used only in onBindViewHolder: when false, the like list's auto-scroll is stopped even if
     * the list itself is visible.
     */
    var isItemVisible = true

    fun showFollowEpisodeView() {
        // Every method here starts with this Robust PatchProxy check: when a hot patch reports the
        // call as supported, the patch has run and the method returns without its own body.
        if (PatchProxy.proxy(
                        arrayOfNulls<Any>(0),
                        this,
                        changeQuickRedirect,
                        false,
                        857,
                        arrayOfNulls<Class<*>>(0),
                        Void.TYPE
                ).isSupported
        ) {
            return
        }
        // Returns if badges are disabled or already shown, so repeated calls do not restart the
        // slide-in.
        if (!isEpisodeIconVisibility || isPlayOffProgress) return
        // With no bound holder the flag stays false, so a later call can still show the badge.
        // This method does not check isTube; only onBindViewHolder does.
        viewHolder?.let { viewHolder ->
            isPlayOffProgress = true
            changeFollowEpisodeVisibility(viewHolder, View.VISIBLE)
        }
    }

    /**
     * 改变更新劇集icon可见性
     */
    private fun changeFollowEpisodeVisibility(
            holder: ViewHolder,
            visibility: Int
    ) {
        if (PatchProxy.proxy(
                        arrayOf<Any>(holder, visibility),
                        this,
                        changeQuickRedirect,
                        false,
                        858,
                        arrayOf<Class<*>>(
                                ViewHolder::class.java,
                                Int::class.javaPrimitiveType!!
                        ),
                        Void.TYPE
                ).isSupported
        ) {
            return
        }
        // Acts only when the state changes. Example: on bind, a tube video's badge is first made
        // VISIBLE at offset 0, then INVISIBLE is requested here, so it is hidden and pushed 86dp
        // right. A later VISIBLE call then animates it back to 0.
        if (holder.watchEpisodeView.visibility != visibility) {
            holder.watchEpisodeView.visibility = visibility
            holder.followEpisodeView.visibility = visibility
            // Cancels any running slide so the new visibility and offset are not overwritten by an
            // animation still in progress.
            holder.watchEpisodeView.clearAnimation()
            holder.followEpisodeView.clearAnimation()
            if (visibility == View.VISIBLE) {
                // Slides from the current offset, 86dp after a hide, back to 0 over 500 ms with a
                // cubic ease-out.
                holder.followEpisodeView.animate()
                        .translationX(0f)
                        .setDuration(500)
                        .setInterpolator(
                                EasingInterpolator(EaseType.CUBIC_OUT)
                        )
                        .start()
                holder.watchEpisodeView.animate()
                        .translationX(0f)
                        .setDuration(500)
                        .setInterpolator(EasingInterpolator(EaseType.CUBIC_OUT))
                        .start()
            } else {
                // Parks both views 86dp to the right while hidden; the next show slides them in
                // from there.
                holder.followEpisodeView.translationX = DensityUtil.dp2px(86F)
                        .toFloat()
                holder.watchEpisodeView.translationX = DensityUtil.dp2px(86F)
                        .toFloat()
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder) {
        if (PatchProxy.proxy(
                        arrayOf<Any>(holder),
                        this,
                        changeQuickRedirect,
                        false,
                        859,
                        arrayOf<Class<*>>(
                                ViewHolder::class.java
                        ),
                        Void.TYPE
                ).isSupported
        ) {
            return
        }
        super.onBindViewHolder(holder)
        val video: Video = data as Video
        // Resets the badge to visible at offset 0 for tube videos. The
        // changeFollowEpisodeVisibility call further down decides whether it actually stays shown.
        if (video.isTube && isEpisodeIconVisibility) {
            holder.followEpisodeView.visibility = View.VISIBLE
            holder.watchEpisodeView.visibility = View.VISIBLE
            holder.followEpisodeView.translationX = 0f
            holder.watchEpisodeView.translationX = 0f
            holder.followEpisodeView.setOnClickListener(object : View.OnClickListener {


                override fun onClick(
                        v: View?
                ) {
                    if (PatchProxy.proxy(
                                    arrayOf<Any?>(v),
                                    this,
                                    changeQuickRedirect,
                                    false,
                                    875,
                                    arrayOf<Class<*>>(View::class.java),
                                    Void.TYPE
                            ).isSupported
                    ) {
                        return
                    }
                    // Reports the episode click with this item's video as the payload.
                    raiseAction(R.id.vo_action_video_episode_click, video)
                }
            })
        } else {
            holder.followEpisodeView.visibility = View.INVISIBLE
            holder.watchEpisodeView.visibility = View.INVISIBLE
        }
        // Poster load priority: landscape or square videos get 2 and portrait ones get 1. For
        // example, 1920x1080 gives 2 and 720x1280 gives 1.
        val priority = if (video.width >= video.height) 2 else 1
        // The hidden-video marker appears only when the CommonPrefs switch is on and the video is
        // flagged hidden.
        if ((CommonPrefs.isTestShowHideVideoTips() && video.isHidden)) {
            holder.hideView.visibility = View.VISIBLE
        } else {
            holder.hideView.visibility = View.INVISIBLE
        }
        ImageLoader.with(holder.avatarView)
                .setFallbackRes(R.drawable.ic_default_avatar_medium)
                .setUrl(video.authorInfo?.headIcon)
                .into(holder.avatarView)
        if (video.needPosterPlaceholder) {
            // The two branches differ only in setPlaceholder(35), applied when the video asks for
            // a poster placeholder.
            ImageLoader.with(holder.ivPoster)
                    .setPlaceholder(35)
                    .setPriority(priority)
                    .setUrl(video.posterUrl)
                    .into(holder.ivPoster)
        } else {
            ImageLoader.with(holder.ivPoster)
                    .setPriority(priority)
                    .setUrl(video.posterUrl)
                    .into(holder.ivPoster)
        }
        holder.nameView.text = video.authorInfo?.nickname

        // Prefers the cached coin count. A cached value of zero or less falls back to the author's
        // own count, and to 0 when there is no author. Example: cache 0, author 12 shows "12" in
        // suffix_coin.
        var coinCount = CoinCache.getCoin(video.authorInfo?.userId)
        if (coinCount <= 0)
            coinCount = video.authorInfo?.coinCount ?: 0
        holder.coinView.text = context.getString(R.string.suffix_coin, coinCount.toString())

        holder.infoView.setOnClickListener(
                object : View.OnClickListener {


                    override fun onClick(
                            v: View?
                    ) {
                        if (PatchProxy.proxy(
                                        arrayOf<Any?>(v),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        876,
                                        arrayOf<Class<*>>(View::class.java),
                                        Void.TYPE
                                ).isSupported
                        ) {
                            return
                        }
                        raiseAction(R.id.vo_action_video_avatar_click, video)
                    }
                })
        // A positive count is shown through TextFormatter; zero or a negative count shows the
        // plain label instead. The comment and share counts below follow the same pattern.
        holder.likeCountView.text =
                if (video.supportCount > 0) TextFormatter.format(video.supportCount) else context.getString(
                        R.string.like
                )
        holder.heartView.setImageResource(
                if (video.like) R.drawable.ic_like_highlight else R.drawable.ic_like_normal
        )
        holder.commentView.text =
                if (video.reviewCount > 0) TextFormatter.format(video.reviewCount) else context.getString(
                        R.string.comment
                )
        holder.shareView.text =
                if (video.shareCount > 0) TextFormatter.format(video.shareCount) else context.getString(
                        R.string.share
                )
        holder.likeLayout.setOnClickListener(
                object : View.OnClickListener {

                    override fun onClick(
                            view: View?
                    ) {
                        if (PatchProxy.proxy(
                                        arrayOf<Any?>(view),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        877,
                                        arrayOf<Class<*>>(View::class.java),
                                        Void.TYPE
                                ).isSupported
                        ) {
                            return
                        }
                        // Plays the heart bounce locally before reporting the like. Unlike the
                        // episode and avatar clicks, this action carries no video payload.
                        holder.heartView.startBounceAnimation()
                        raiseAction(R.id.vo_action_video_like_click)
                    }
                })
        holder.commentView.setOnClickListener(
                object : View.OnClickListener {


                    override fun onClick(
                            v: View?
                    ) {
                        if (PatchProxy.proxy(
                                        arrayOf<Any?>(v),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        878,
                                        arrayOf<Class<*>>(View::class.java),
                                        Void.TYPE
                                ).isSupported
                        ) {
                            return
                        }
                        raiseAction(R.id.vo_action_video_input_comment_click)
                    }
                })
        holder.shareView.setOnClickListener(
                object : View.OnClickListener {


                    override fun onClick(
                            v: View?
                    ) {
                        if (PatchProxy.proxy(
                                        arrayOf<Any?>(v),
                                        this,
                                        changeQuickRedirect,
                                        false,
                                        879,
                                        arrayOf<Class<*>>(View::class.java),
                                        Void.TYPE
                                ).isSupported
                        ) {
                            return
                        }
                        raiseAction(R.id.vo_action_video_share_click)
                    }
                })
        holder.run {
            // The badge stays visible only for a tube video after showFollowEpisodeView has run.
            // Otherwise the 86dp offset is applied and the badge is hidden.
            val visibility =
                    if (isEpisodeIconVisibility && video.isTube && isPlayOffProgress) View.VISIBLE else View.INVISIBLE
            changeFollowEpisodeVisibility(this, visibility)
            changeLikeViewVisibility(this)
            // The tag records which video the recycled like list currently shows. An untagged list
            // is claimed by this video, so it reaches the equality branch below.
            if (holder.likeListView.tag == null) {
                holder.likeListView.tag = video.videoId
            }
            // Same video: only start or stop auto-scrolling. Different video, meaning the holder
            // was reused: retag it and reset the list so the old video's entries are cleared.
            if (TextUtils.equals(holder.likeListView.tag as? String, video.videoId)) {
                if (isItemVisible && isLikeListViewVisible) {
                    holder.likeListView.startAutoScroll()
                } else {
                    holder.likeListView.stopAutoScroll()
                }
            } else {
                holder.likeListView.tag = video.videoId
                holder.likeListView.resetList()
            }
        }
    }


    override fun onViewAttachedToWindow() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 860, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onViewAttachedToWindow()
        // Reapplies the overlay visibility on attach, since isLikeListViewVisible may have changed
        // while the view was off screen. viewHolder may be null, which changeLikeViewVisibility
        // tolerates.
        changeLikeViewVisibility(viewHolder)
    }

    /**
     * Shows or hides the like list, author info and like/comment/share controls as one group.
     * Every access is null-safe, so a null holder does nothing.
     */
    private fun changeLikeViewVisibility(holder: ViewHolder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 861, arrayOf<Class<*>>(ViewHolder::class.java), Void.TYPE).isSupported) {
            return
        }
        val visibility = if (isLikeListViewVisible) View.VISIBLE else View.INVISIBLE
        holder?.likeListView?.visibility = visibility
        holder?.avatarView?.visibility = visibility
        holder?.nameView?.visibility = visibility
        holder?.coinView?.visibility = visibility
        holder?.likeLayout?.visibility = visibility
        holder?.commentView?.visibility = visibility
        holder?.shareView?.visibility = visibility
        holder?.infoView?.visibility = visibility
        // Scrolls the like list to its end on every call, whether the group was shown or hidden.
        holder?.likeListView?.scrollToEnd()
    }

    /**
     * Holds the item's child views. All of them are resolved once in the constructor and then
     * reused on every bind.
     */
    class ViewHolder : BaseVideoViewObject.ViewHolder {
        val infoView: View
        val avatarView: CircleImageView
        val coinView: TextView
        val nameView: TextView
        val likeListView: LikeListView
        val hideView: View
        val followEpisodeView: TextView
        val watchEpisodeView: ImageView
        val likeCountView: TextView
        val commentView: TextView
        val shareView: TextView
        val likeLayout: View
        val heartView: LikeClapShineView

        /**
         * itemView must be a ViewGroup, because the layout is inflated straight into it. Each
         * lookup uses !!, so a missing id fails here at construction rather than later during
         * bind.
         */
        constructor(itemView: View) : super(itemView) {
            LayoutInflater.from(
                    itemView.context
            ).inflate(R.layout.item_video_list, itemView as ViewGroup)
            infoView = itemView.findViewById(R.id.info_view)!!
            avatarView = itemView.findViewById(R.id.iv_author_avatar)!!
            coinView = itemView.findViewById(R.id.tv_author_coin)!!
            nameView = itemView.findViewById(R.id.tv_author_name)!!
            likeListView = itemView.findViewById(R.id.rv_list)!!
            hideView = itemView.findViewById(R.id.view_hide)!!
            followEpisodeView = itemView.findViewById(R.id.tv_follow_episode)!!
            watchEpisodeView = itemView.findViewById(R.id.iv_watch_episode)!!
            likeCountView = itemView.findViewById(R.id.tv_like)!!
            commentView = itemView.findViewById(R.id.tv_comment)!!
            shareView = itemView.findViewById(R.id.tv_share)!!
            likeLayout = itemView.findViewById(R.id.cl_like)!!
            heartView = itemView.findViewById(R.id.iv_heart)!!
        }
    }

    companion object {
        /**
         * Exposed as a plain static field through JvmField so the patch framework can install a
         * redirect. Every method in this class passes it to PatchProxy.proxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
