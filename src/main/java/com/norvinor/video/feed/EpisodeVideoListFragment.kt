package com.norvinor.video.feed

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.norvinor.video.feed.export.EpisodeWatchCache
import com.xiaomi.bn.aop.AopAutoTrackHelper
import io.reactivex.functions.Consumer

/**
 * Writes the episode watch cache out when run. run takes no arguments, hence the empty arrays
 * given to the proxy.
 */
object EpisodeRunnable : Runnable {
    override fun run() {
        // Skip when a Robust patch handles this call
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                346,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        EpisodeWatchCache.instance.persist()
    }

    var changeQuickRedirect: ChangeQuickRedirect? = null
}

/**
 * Reports only, with no stack-trace print and no patch check. A null throwable is passed on as is.
 */
object EpisodeFeedErrorTrackConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        trackError(t)
    }

    fun trackError(throwable: Throwable?) {
        AopAutoTrackHelper.trackException(throwable)
    }
}

/**
 * Same behaviour as EpisodeFeedErrorTrackConsumer.
 */
object EpisodeErrorTrackConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        trackError(t)
    }

    fun trackError(throwable: Throwable?) {
        AopAutoTrackHelper.trackException(throwable)
    }
}
