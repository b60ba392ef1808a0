/*
 * Checks what the application does when it goes to the background. visit keeps a bare activity
 * resumed for a given time, then pauses and stops it. A stay longer than
 * CommonPrefs.getRestartAppInSecond leads to a ProcessPhoenix launch. A short stay starts nothing
 * and rotates the version prefs, and a second short stay leaves them as the first one left them.
 */
package com.norvinor.video

import android.app.Activity
import android.os.Looper
import com.galbelix.commonbase.device.CommonPrefs
import com.jakewharton.processphoenix.ProcessPhoenix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppApplicationTest {

    /** Puts the app in the foreground, keeps it there for [foreground], then sends it to the background. */
    private fun visit(foreground: Duration) {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(foreground)
        controller.pause().stop()
        // The short idle after stop lets work posted on the move to the background run before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    @Test
    fun backgroundAfterTheRestartIntervalRestartsTheProcess() {
        // One second past the interval, so the stay is strictly longer than it.
        visit(Duration.ofSeconds(CommonPrefs.getRestartAppInSecond() + 1L))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, next.component!!.className)
    }

    @Test
    fun shortVisitRecordsTheVersionInsteadOfRestarting() {
        CommonPrefs.setCurrentVersion("1.0.79")
        visit(Duration.ofSeconds(10))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("1.0.79", CommonPrefs.getLastVersion())
        assertEquals("1.0.80", CommonPrefs.getCurrentVersion())
    }

    @Test
    fun laterTripsToTheBackgroundKeepThePreviousVersion() {
        CommonPrefs.setCurrentVersion("1.0.79")
        visit(Duration.ofSeconds(10))
        visit(Duration.ofSeconds(10))
        assertEquals("1.0.79", CommonPrefs.getLastVersion())
        assertEquals("1.0.80", CommonPrefs.getCurrentVersion())
    }
}
