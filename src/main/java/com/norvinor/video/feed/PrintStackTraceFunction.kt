/*
 * A shared Throwable handler that prints the stack trace of any error it is given.
 */
package com.norvinor.video.feed

object PrintStackTraceFunction : (Throwable) -> Unit {
    fun printThrowable(it: Throwable) {
        it.printStackTrace()
    }

    override fun invoke(throwable: Throwable) {
        printThrowable(throwable)
    }
}
