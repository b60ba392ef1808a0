package com.galbelix.commonbase.crash

import io.reactivex.d.e

/**
 * Wraps a Kotlin lambda as the error consumer for the upload subscription.
 */
class FunctionConsumer(private val callback: (Throwable) -> Unit) : e<Throwable> {
    override fun accept(t: Throwable) {
        callback(t)
    }
}
