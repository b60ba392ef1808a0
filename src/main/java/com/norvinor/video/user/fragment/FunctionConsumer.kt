/*
 * Wraps a Kotlin lambda as an RxJava Consumer: each item is passed to the lambda, and its return
 * value is dropped.
 */
package com.norvinor.video.user.fragment

import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.functions.Consumer

class FunctionConsumer(private val callback: (Any) -> Any?) : Consumer<Any> {
    override fun accept(t: Any) {
        AppMethodBeat.i(16786)
        callback(t)
        AppMethodBeat.o(16786)
    }
}
