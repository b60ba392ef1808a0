package com.norvinor.video

import android.os.Looper
import appserver.AppServer
import com.galbelix.commonbase.util.TestEnv
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Points the app's base-URL setting (test environment 4, the custom URL the inspect page edits)
 * at the server stand-in, as a tester does before using the app. The host is one of the app's
 * trusted hosts; the test JVM's hosts file maps it to this machine.
 */
fun useServerStandIn(): AppServer {
    val server = AppServer.get()
    TestEnv.setTestEnv(TestEnv.TEST_ENV_FOUR)
    TestEnv.setTestEnvInput("http://stage.web.beta.example:" + server.port())
    return server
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
