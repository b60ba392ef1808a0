/*
 * Turns any error from an Rx stream into false, so a failed dialog check shows no dialog, unless
 * the PatchProxy redirect supplies its own result.
 */
package com.norvinor.video.feed

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import io.reactivex.functions.Function

/**
 * 描述：异常的情况，返回false，即不弹框。
 */
object ErrorToFalse : Function<Throwable, Boolean> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun apply(throwable: Throwable): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 433, arrayOf<Class<*>>(Throwable::class.java), java.lang.Boolean.TYPE)
        // A supported redirect's result replaces the default false.
        if (result.isSupported) {
            return result.result as Boolean
        }
        return false
    }
}
