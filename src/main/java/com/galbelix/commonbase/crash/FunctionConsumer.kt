/*
 * Wraps a Kotlin lambda as an RxJava Consumer, used to handle upload errors.
 */
package com.galbelix.commonbase.crash

import io.reactivex.functions.Consumer

class FunctionConsumer(private val callback: (Throwable) -> Unit) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        callback(t)
    }
}
