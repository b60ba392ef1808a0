/*
 * Animator update listener that copies each frame's animated value into CoinManager's ratio.
 * CrazyLikeLayout attaches it to its ring progress animator, so ratio follows the ring from its
 * start value up to 100.
 */
package com.norvinor.video.feed.widget.view

import android.animation.ValueAnimator

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.norvinor.video.coin.manager.CoinManager
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * Passes the animated progress value on to [CoinManager].
 */
internal object CoinProgressListener : ValueAnimator.AnimatorUpdateListener {
    @JvmStatic
    var changeQuickRedirect: ChangeQuickRedirect? = null
    init {
        AppMethodBeat.i(15933)
        AppMethodBeat.o(15933)
    }
    override fun onAnimationUpdate(animation: ValueAnimator) {
        AppMethodBeat.i(15932)
        if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeQuickRedirect, false, 987, arrayOf<Class<*>>(ValueAnimator::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15932)
            return
        }
        // The value is cast without a check, so this listener only suits float animators; any
        // other value type throws here.
        CoinManager.getInstance().ratio = animation.animatedValue as Float
        AppMethodBeat.o(15932)
    }
}
