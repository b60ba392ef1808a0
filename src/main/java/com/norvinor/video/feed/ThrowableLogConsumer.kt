/*
 * Handles RxJava errors: accept passes each Throwable to trackError, which prints its stack trace,
 * then reports it through AopAutoTrackHelper.
 */
package com.norvinor.video.feed

import com.xiaomi.bn.aop.AopAutoTrackHelper

import io.reactivex.functions.Consumer

/**
 * Prints the error and reports it.
 */
object ThrowableLogConsumer:Consumer<Throwable> {
    override fun accept(t: Throwable) {
        trackError(t)
    }

    fun trackError(t: Throwable) {
        t.printStackTrace()
        AopAutoTrackHelper.trackException(t)

    }
}
