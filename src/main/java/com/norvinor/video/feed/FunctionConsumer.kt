package com.norvinor.video.feed

class FunctionConsumer<T>(private val function: (T) -> Unit) : io.reactivex.d.e<T> {
    override fun accept(t: T) {
        function(t)
    }
}
