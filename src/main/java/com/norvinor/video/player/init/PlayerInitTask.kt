/*
 * Runnable singleton that initializes VideoPlayerSdk when run. PlayerAppInitializer schedules it
 * on the io scheduler, and its PatchProxy check can skip the initialization entirely.
 */
package com.norvinor.video.player.init

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.belralin.playersdk.videoplayer.player.VideoPlayerSdk

/**
 * @describe 初始化播放器
 */
internal object PlayerInitTask : Runnable {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun run() {
        AppMethodBeat.i(16394);
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 1373, emptyArray<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16394);
            return
        }
        VideoPlayerSdk.initialize()
        AppMethodBeat.o(16394);
    }
}
