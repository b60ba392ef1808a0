/*
 * Adapts a Kotlin lambda into an RxJava Consumer by forwarding each item.
 */
package com.norvinor.video.coin.manager

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        function(t)
    }
}
