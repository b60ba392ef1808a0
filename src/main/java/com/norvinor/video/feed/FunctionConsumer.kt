/*
 * Adapts a Kotlin function to RxJava's Consumer by passing each accepted value to it.
 */
package com.norvinor.video.feed

class FunctionConsumer<T>(private val function: (T) -> Unit) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
