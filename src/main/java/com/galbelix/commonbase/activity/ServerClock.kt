/*
 * Gives a server-aligned time in milliseconds. syncServerTime stores the difference between a
 * server timestamp and SystemClock.elapsedRealtime, and now adds that offset back to
 * elapsedRealtime. The result therefore keeps moving with the monotonic boot clock and ignores
 * later changes to the device wall clock. Until the first sync, now falls back to
 * System.currentTimeMillis.
 */
package com.galbelix.commonbase.activity

import android.os.SystemClock
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat

object ServerClock {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    private var offsetSet = false
    private var offsetMillis: Long = 0

    init {
        AppMethodBeat.i(17631)
        AppMethodBeat.o(17631)
    }

    /**
     * 获取服务器当前时间的毫秒表示
     */
    fun now(): Long {
        AppMethodBeat.i(17629)
        val patchRedirectResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(), ServerClock, changeQuickRedirect, false, 2699, arrayOf<Class<*>>(), java.lang.Long.TYPE
        )
        if (patchRedirectResult.isSupported) {
            val patched = (patchRedirectResult.result as Long?)!!
            AppMethodBeat.o(17629)
            return patched
        }

        val now = if (offsetSet) {
            SystemClock.elapsedRealtime() + offsetMillis
        } else System.currentTimeMillis()
        AppMethodBeat.o(17629)
        return now
    }

    /**
     * 同步服务器时间
     */
    fun syncServerTime(serverTimeMillis: Long): Long {
        AppMethodBeat.i(17630)
        val patchRedirectResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                serverTimeMillis
            ), ServerClock, changeQuickRedirect, false, 2700, arrayOf<Class<*>>(
                java.lang.Long.TYPE
            ), java.lang.Long.TYPE
        )
        if (patchRedirectResult.isSupported) {
            val patched = (patchRedirectResult.result as Long?)!!
            AppMethodBeat.o(17630)
            return patched
        }
        // For example, a server time of 1_000_000 taken when elapsedRealtime is 5_000 gives an
        // offset of 995_000; 2_000 ms later, now returns 7_000 + 995_000 = 1_002_000.
        offsetMillis = serverTimeMillis - SystemClock.elapsedRealtime()
        offsetSet = true
        AppMethodBeat.o(17630)
        return serverTimeMillis
    }
}
