/*
 * Adapts a Kotlin lambda into an RxJava Consumer that calls it with each value.
 */
package com.galbelix.ad.reward

import io.reactivex.functions.Consumer

class ResultConsumer<T>(private val callback: (T) -> Unit) : Consumer<T> {
  override fun accept(t: T) {
    callback.invoke(t)
  }
}
