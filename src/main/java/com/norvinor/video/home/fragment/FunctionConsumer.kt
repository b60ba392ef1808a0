/*
 * Adapts a Kotlin function into an RxJava Consumer by forwarding each value.
 */
package com.norvinor.video.home.fragment

import io.reactivex.functions.Consumer

class FunctionConsumer<T : Any>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
