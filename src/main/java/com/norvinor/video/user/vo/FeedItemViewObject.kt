/*
 * Shows one Video as a narrow grid cell holding a like count and a poster image, and turns a tap
 * into the enter-flow action. onBindViewHolder fills the ViewHolder's likeCount and background
 * from videoData, falling back to a zero count and a fallback drawable when there is no video.
 * equals and hashCode both key on videoData, so two view objects for equal videos compare equal
 * and hash alike. Patched methods first ask PatchProxy and return its result when supported, and
 * AppMethodBeat.i is paired with AppMethodBeat.o on every exit.
 */
package com.norvinor.video.user.vo

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.galbelix.commonbase.util.CountFormatter
import com.galbelix.commonres.widget.shape.ShapeTextView
import com.galbelix.feedlist.common_recycler_layout.action.ActionDelegateFactory
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectFactory
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class FeedItemViewObject(context: Context, data: Video, actionDelegateFactory: ActionDelegateFactory, viewObjectFactory: ViewObjectFactory) : BaseViewObject<FeedItemViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {
    /**
     * Holds the constructor's data; because it is a nullable public var, the bind, equals and
     * hashCode paths each check it for null before use.
     */
    var videoData: Video? = null

    init {
        AppMethodBeat.i(16970)
        videoData = data
        AppMethodBeat.o(16970)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_user_feed
    }

    override fun onBindViewHolder(viewHolder: ViewHolder) {
        AppMethodBeat.i(16965)
        // Passing the ViewHolder and its class lets a patch bind the cell in place of the code
        // below.
        if (PatchProxy.proxy(arrayOf<Any>(viewHolder), this, changeQuickRedirect, false, 1877, arrayOf<Class<*>>(ViewHolder::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16965)
            return
        }
        // 设置文本
        viewHolder.likeCount.text = CountFormatter.format(if (videoData == null) 0L else videoData!!.supportCount)
        // 设置背景图
        ImageLoader.with(context)
                .setUrl(if (videoData != null) videoData!!.posterUrl else null)
                .setFallbackRes(R.drawable.bg_feed_item)
                .setAnimate(true)
                .into(viewHolder.background)
        // The listener is set on every bind, which replaces any listener left on this recycled
        // view by a previous item.
        viewHolder.itemView.setOnClickListener { view ->
            AppMethodBeat.i(16974)
            // The cell only raises the action id through the base class; it performs no navigation
            // itself.
            raiseAction(R.id.vo_action_user_feed_enter_flow)
            // The click is reported to the auto-tracking helper after the action has been raised.
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(16974)
        }
        AppMethodBeat.o(16965)
    }

    /**
     * One span per item, so the cell takes a single column.
     */
    override fun getSpanSize(): Int {
        return 1
    }

    override fun getSideMarginForMultiColumn(): Int {
        AppMethodBeat.i(16967)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1878, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            val intValue = result.result as Int
            AppMethodBeat.o(16967)
            return intValue
        }
        // 3dp is converted to pixels; for example, at a density of 3 this gives 9px.
        val margin = DimensionUtils.dp2px(3f)
        AppMethodBeat.o(16967)
        return margin
    }

    override fun ignoreSideMargin(): Boolean {
        return true
    }

    override fun equals(o: Any?): Boolean {
        AppMethodBeat.i(16968)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(o), this, changeQuickRedirect, false, 1879, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val booleanValue = result.result as Boolean
            AppMethodBeat.o(16968)
            return booleanValue
        }
        // Two view objects for equal videos are equal; when this one has no video it falls back to
        // base equality, even if the other one has a video.
        if (o is FeedItemViewObject) {
            val same = if (videoData != null) videoData!!.equals(o.videoData) else super.equals(o)
            AppMethodBeat.o(16968)
            return same
        }
        // Anything that is not a FeedItemViewObject is compared by the base class.
        val superEquals = super.equals(o)
        AppMethodBeat.o(16968)
        return superEquals
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(16969)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1880, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            val intValue = result.result as Int
            AppMethodBeat.o(16969)
            return intValue
        }
        // Hashes on the same field that equals uses, so equal view objects with a video share a
        // hash.
        val hash = if (videoData != null) videoData!!.hashCode() else super.hashCode()
        AppMethodBeat.o(16969)
        return hash
    }

    /**
     * Caches the two child views and sizes the item view once, when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Kotlin runs init blocks and property initializers in declaration order, so this entry
         * marker comes before the findViewById lookups, and its matching exit is in the last init
         * block.
         */
        init {
            AppMethodBeat.i(16973)
        }

        /**
         * The !! makes a layout without iv_bg fail with an exception as the holder is constructed.
         */
        var background: AppCompatImageView = itemView.findViewById(R.id.iv_bg)!!
            set(background) {
                AppMethodBeat.i(16971)
                if (PatchProxy.proxy(arrayOf<Any>(background), this, changeQuickRedirect, false, 1881, arrayOf<Class<*>>(AppCompatImageView::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16971)
                    return
                }
                field = background
                AppMethodBeat.o(16971)
            }

        /**
         * Like background, this is looked up once, and a missing tv_like throws at construction.
         */
        var likeCount: ShapeTextView = itemView.findViewById(R.id.tv_like)!!
            set(likeCount) {
                AppMethodBeat.i(16972)
                if (PatchProxy.proxy(arrayOf<Any>(likeCount), this, changeQuickRedirect, false, 1882, arrayOf<Class<*>>(ShapeTextView::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16972)
                    return
                }
                field = likeCount
                AppMethodBeat.o(16972)
            }

        /**
         * Runs after both views are found and sets the width on itemView's existing layoutParams,
         * so those must already be present. Example: a 1080px screen with 3dp = 9px gives (1080 -
         * 18) / 3 = 354px, and integer division drops any remainder.
         */
        init {
            // three columns sharing the screen width, minus two side margins
            itemView.layoutParams.width = (DimensionUtils.getScreenWidth() - DimensionUtils.dp2px(3f) * 2) / 3
            AppMethodBeat.o(16973)
        }

        /**
         * A separate redirect slot used only by the holder's two setters.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
