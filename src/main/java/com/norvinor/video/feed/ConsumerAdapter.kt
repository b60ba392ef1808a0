/*
 * Adapts a Kotlin lambda to an RxJava Consumer, forwarding each received value unchanged.
 */
package com.norvinor.video.feed

import io.reactivex.functions.Consumer

internal class ConsumerAdapter(private val handler: (Any?) -> Unit) : Consumer<Any> {
    override fun accept(data: Any?) {
        handler(data)
    }
}
