/*
 * Adapts a Kotlin lambda to an RxJava Consumer by forwarding each value.
 */
package com.norvinor.video.feed.like

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(o: Any) {
        function.invoke(o)
    }
}
