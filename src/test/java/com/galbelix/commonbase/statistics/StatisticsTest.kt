/*
 * Checks two reporting paths against the test server: page stay time uploaded when a page ends,
 * and crashes saved to a file and uploaded once. Each test skips or filters the server's recorded
 * requests so that traffic from earlier tests in the same process does not count.
 */
package com.galbelix.commonbase.statistics

import android.util.Base64
import com.galbelix.commonbase.crash.CrashHandler
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    @Test
    fun pageDurationIsUploadedWhenThePageEnds() {
        val server = useServerStandIn()
        // Requests recorded before this point are skipped, since the server log may already hold
        // uploads from other tests.
        val before = server.requests().size
        EventReporter.recordPageStart("video_list")
        EventReporter.recordPageEnd("video_list")
        waitUntil {
            // The append parameter is Base64 text with no line wraps. Once decoded it must contain
            // a category field equal to the page name.
            server.requests().drop(before).filter { it.path == "/stayTime/record" }
                .map { String(Base64.decode(it.param("append"), Base64.NO_WRAP)) }
                .any { it.contains("\"category\":\"video_list\"") }
        }
    }

    @Test
    fun crashIsSavedAndReportedOnceWithinFiveMinutes() {
        val server = useServerStandIn()
        // Sets a default handler that does nothing before install, so the handler CrashHandler
        // finds in place cannot end the test process.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        CrashHandler.getInstance().install()
        val crash = IllegalStateException("boom")
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash)
        // The same crash twice in a row. The second one must not lead to a second upload within
        // the five-minute window.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash)

        // The handler is one per process; its folder is that of the app run that created it.
        val crashDir = CrashHandler::class.java.getDeclaredField("crashDir").apply { isAccessible = true }
        val saved = File(crashDir.get(CrashHandler.getInstance()) as File, "throwable").readText()
        assertTrue(saved.contains("boom"))
        waitUntil { server.last("/log/uploadmobilexception") != null }
        // Gives any late second upload time to reach the server before counting, so a duplicate
        // would be caught.
        Thread.sleep(200)
        assertEquals(1, server.requests().count { it.path == "/log/uploadmobilexception" && it.param("stack").contains("boom") })
    }
}
