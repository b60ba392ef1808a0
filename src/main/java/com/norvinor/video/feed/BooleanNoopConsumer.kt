/*
 * Discards every Boolean an RxJava stream emits: accept forwards to consume, which does nothing.
 */
package com.norvinor.video.feed

import io.reactivex.functions.Consumer

/**
 * Ignores every emitted value.
 */
object BooleanNoopConsumer:Consumer<Boolean> {
    override fun accept(t: Boolean) {
        consume(t)
    }

    fun consume(t: Boolean) {
    }
}
