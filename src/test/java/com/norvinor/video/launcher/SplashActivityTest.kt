/*
 * Robolectric tests of SplashActivity's privacy-consent start: the first start shows a dialog
 * whose agree button saves consent and moves on to MainActivity, the quit button ends the process,
 * saved consent skips the dialog, and coming back to the dialog from another page must not move
 * on. setUp points the app at the local test server and grants READ_PHONE_STATE before each test.
 * Progress is checked through CommonPrefs flags and the next activity the shadow application
 * records as started.
 */
package com.norvinor.video.launcher

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.Process
import appserver.AppServer
import com.galbelix.commonbase.device.CommonPrefs
import com.norvinor.video.R
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * The same ACTION_MAIN intent with CATEGORY_LAUNCHER that a launcher sends to start the app.
     */
    private val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = useServerStandIn()
        // Granted up front, so the splash runs with the phone-state permission already held.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    @Test
    fun firstStartShowsPrivacyDialogAndAgreeingMovesOn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<android.view.View>(R.id.tv_agree)!!.performClick()
        // Consent is saved as soon as agree is clicked, before any delayed step runs.
        assertTrue(CommonPrefs.isShowProtocolDialog())
        assertFalse(dialog.isShowing)
        // Advances the main clock 400 ms, then polls until the splash finishes and
        // first_time_into_app turns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        waitUntil { splash.isFinishing && !CommonPrefs.getBoolean("first_time_into_app", true) }
        // On to the main screen.
        assertEquals("com.norvinor.video.home.activity.MainActivity",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // The after-privacy start-up refreshes the remote config from the server.
        waitUntil { server.last("/api/config/android") != null }
        // And the coin layer loads its guide-award config (CoinAppInitializer).
        waitUntil { server.last("/api/config/award/guide") != null }
    }

    @Test
    fun quittingEndsTheApp() {
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_quit)!!.performClick()
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // Quitting does not save consent.
        assertFalse(CommonPrefs.isShowProtocolDialog())
    }

    @Test
    fun laterStartSkipsTheDialog() {
        CommonPrefs.setShowProtocolDialog()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // No dialog was shown at all in this test.
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        waitUntil { splash.isFinishing }
    }

    @Test
    fun comingBackToTheDialogFromAnotherPageDoesNotMoveOn() {
        val splashCtl = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val dialog = ShadowDialog.getLatestDialog()
        // Another page of the app covers the splash, then the user comes back to the dialog.
        splashCtl.pause()
        val other = Robolectric.buildActivity(Activity::class.java).setup()
        splashCtl.stop()
        other.pause()
        splashCtl.restart().resume()
        other.stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Nothing was started, and both prefs flags keep their first-start values.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(splashCtl.get().isFinishing)
        assertTrue(dialog.isShowing)
        assertFalse(CommonPrefs.isShowProtocolDialog())
        assertTrue(CommonPrefs.getBoolean("first_time_into_app", true))
    }
}
