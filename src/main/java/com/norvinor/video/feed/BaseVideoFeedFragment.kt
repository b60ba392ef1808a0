package com.norvinor.video.feed

import android.content.Context
import com.norvinor.video.feed.export.model.Video
import com.galbelix.feedlist.common_recycler_layout.view_object.ViewObject
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.xiaomi.bn.aop.AopAutoTrackHelper
import io.reactivex.functions.Consumer

/**
 * Usable wherever a (Throwable) -> Unit is expected. invoke and logStackTrace behave the same, so
 * either can be passed.
 */
object StackTraceLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        logStackTrace(error)
    }

    fun logStackTrace(error: Throwable) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(error),
                this,
                changeQuickRedirect,
                false,
                244,
                arrayOf(Throwable::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        error.printStackTrace()
    }

    /**
     * The body below runs unless an installed patch claims the call through this field.
     */
    var changeQuickRedirect: ChangeQuickRedirect? = null
}

/**
 * Forwards a like tap to the fragment. It holds a strong reference to the fragment for as long as
 * the handler itself is kept.
 */
class LikeClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, ViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) = dispatchVideoLikeClicked(context, position, video, viewObject)

    /**
     * The argument array and the class array given to the proxy must list the same parameters in
     * the same order. position goes in boxed but is described as primitive int, and
     * javaPrimitiveType is never null for Int.
     */
    fun dispatchVideoLikeClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                258,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    ViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoLikeClicked(context, position, video, viewObject)
    }

    /**
     * A single field shared by every instance of this handler, not one per fragment.
     */
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Same shape as LikeClickHandler but forwards to onVideoShareClicked.
 */
class ShareClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, ViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) = dispatchVideoShareClicked(context, position, video, viewObject)

    fun dispatchVideoShareClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                256,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    ViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoShareClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Same shape as LikeClickHandler but forwards to onVideoCommentClicked.
 */
class CommentClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, ViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) = dispatchVideoCommentClicked(context, position, video, viewObject)

    fun dispatchVideoCommentClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                254,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    ViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoCommentClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Same shape as LikeClickHandler but forwards to onWatchEpisodeClicked.
 */
class EpisodeClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, ViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) = dispatchWatchEpisodeClicked(context, position, video, viewObject)

    fun dispatchWatchEpisodeClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                252,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    ViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onWatchEpisodeClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Unlike the other handlers, the item is typed Any? and may be null. It is passed on untouched, so
 * onVideoAdCloseClicked receives null as is. Any::class.java describes it to the proxy.
 */
class AdCloseClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Any?, ViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        ad: Any?,
        viewObject: ViewObject<*>
    ) = dispatchVideoAdCloseClicked(context, position, ad, viewObject)

    fun dispatchVideoAdCloseClicked(
        context: Context,
        position: Int,
        ad: Any?,
        viewObject: ViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, ad, viewObject),
                this,
                changeQuickRedirect,
                false,
                250,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Any::class.java,
                    ViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoAdCloseClicked(context, position, ad, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Same shape as LikeClickHandler but forwards to onVideoAvatarClicked.
 */
class AvatarClickHandler(private val fragment: BaseVideoFeedFragment) :
    (Context, Int, Video, ViewObject<*>) -> Unit {
    override fun invoke(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) = dispatchVideoAvatarClicked(context, position, video, viewObject)

    fun dispatchVideoAvatarClicked(
        context: Context,
        position: Int,
        video: Video,
        viewObject: ViewObject<*>
    ) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(context, position, video, viewObject),
                this,
                changeQuickRedirect,
                false,
                248,
                arrayOf(
                    Context::class.java,
                    Int::class.javaPrimitiveType!!,
                    Video::class.java,
                    ViewObject::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        fragment.onVideoAvatarClicked(context, position, video, viewObject)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/**
 * Discards every result and has no patch check, so accept never has an effect.
 */
object NoOpBooleanConsumer : Consumer<Boolean> {
    override fun accept(value: Boolean) = handleResult(value)

    fun handleResult(value: Boolean) = Unit
}

object FeedErrorLogConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = handleError(error)

    /**
     * A patch can take over only the stack-trace print. Reporting to trackException happens on
     * both paths.
     */
    fun handleError(error: Throwable) {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf(error),
                this,
                changeQuickRedirect,
                false,
                261,
                arrayOf(Throwable::class.java),
                Void.TYPE
            ).isSupported
        ) {
            // Kept on the patched path so that errors still reach the tracker when the print is
            // replaced.
            AopAutoTrackHelper.trackException(error)
            return
        }
        // Printed before tracking, so the local trace appears even if tracking itself throws.
        error.printStackTrace()
        AopAutoTrackHelper.trackException(error)
    }

    var changeQuickRedirect: ChangeQuickRedirect? = null
}
