package com.norvinor.video

import android.os.Looper
import appserver.AppServer
import com.galbelix.commonbase.util.TestEnv
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * Points the app's base-URL setting (test environment 4, the custom URL the inspect page edits)
 * at the server stand-in, as a tester does before using the app. The host is one of the app's
 * trusted hosts; the test JVM's hosts file maps it to this machine.
 */
fun useServerStandIn(): AppServer {
    val server = AppServer.get()
    TestEnv.setTestEnv(TestEnv.TEST_ENV_FOUR)
    TestEnv.setTestEnvInput("http://stage.web.beta.example:" + server.port())
    trackIoWork()
    return server
}

/** The io scheduler's tasks started so far: a request with what follows it on that thread. */
private val ioWork = ConcurrentLinkedQueue<Disposable>()

private fun trackIoWork() = RxJavaPlugins.setIoSchedulerHandler { io ->
    object : Scheduler() {
        override fun createWorker(): Worker {
            val worker = io.createWorker()
            return object : Worker() {
                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable =
                    worker.schedule(run, delay, unit).also { if (delay <= 0) ioWork.add(it) }
                override fun dispose() = worker.dispose()
                override fun isDisposed() = worker.isDisposed
            }
        }
    }
}

/**
 * Waits until the io work started so far has ended (a report still on its way included, up to
 * what it saves) and the main thread has nothing left to run that would start more.
 */
fun waitForIoWork() = waitUntil {
    val main = shadowOf(Looper.getMainLooper())
    main.idle()
    ioWork.removeIf { it.isDisposed }
    ioWork.isEmpty() && main.isIdle
}

/**
 * Runs the main looper until [condition] holds, while background work (network, io threads)
 * finishes; fails after [timeoutMs].
 */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
