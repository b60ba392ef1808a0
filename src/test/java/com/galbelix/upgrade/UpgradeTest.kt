/*
 * Checks the upgrade flow against the test server. AltUpgradeChecker and UpgradeChecker report
 * through an Rx stream whether they showed a dialog. The dialog's content and dismiss rules follow
 * the published package, and the update button downloads the APK and starts the installer.
 * UpgradeEndpoints.publish sets what the server offers and reset restores it after each test. The
 * check helper runs a checker on the host activity and collects its emitted values until it
 * completes.
 */
package com.galbelix.upgrade

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import appserver.UpgradeEndpoints
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.dialog.DialogChecker
import com.galbelix.upgrade.manager.UpgradeManager
import com.galbelix.upgrade.prefs.UpgradePrefs
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import com.xiaomi.bn.utils.coreutils.TimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    /**
     * A fresh host activity for each test, used to show dialogs and start activities.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Before
    fun server() {
        useServerStandIn()
    }

    @After
    fun restorePackage() = UpgradeEndpoints.reset()

    /** Runs a checker as DialogManager does and returns what it emitted. */
    private fun check(checker: DialogChecker = AltUpgradeChecker()): List<Boolean> {
        val results = ArrayList<Boolean>()
        var done = false
        // Errors are ignored, and only completion ends the wait. An empty result means the checker
        // completed without emitting anything.
        checker.checkDialog(host, false).subscribe({ results.add(it) }, { }, { done = true })
        waitUntil { done }
        return results
    }

    /**
     * An ACTION_OUTSIDE event at (-10, -10), outside the dialog, used to try to dismiss it by
     * touch.
     */
    private fun outsideTouch() = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10f, -10f, 0)

    @Test
    fun newerPackageOnTheServerShowsTheUpdateDialog() {
        // true means the checker showed a dialog.
        assertEquals(listOf(true), check())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1. 播放更流畅\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.contentTv)!!.text.toString())
        assertEquals("v 1.0.90", dialog.findViewById<TextView>(R.id.versionTv)!!.text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.updateSingleTv)!!.visibility)
        dialog.onTouchEvent(outsideTouch())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun packageNotNewerThanTheAppShowsNothing() {
        UpgradeEndpoints.publish(10080, false)
        // false means the check ran but no dialog was shown.
        assertEquals(listOf(false), check())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun forcedPackageCannotBeDismissedAndIsKeptForTheNextResume() {
        // A forced package: back and outside touches leave the dialog up, and its version code is
        // saved in UpgradePrefs for the next resume.
        UpgradeEndpoints.publish(10091, true)
        assertEquals(listOf(true), check())
        val dialog = ShadowDialog.getLatestDialog()
        dialog.onBackPressed()
        dialog.onTouchEvent(outsideTouch())
        assertTrue(dialog.isShowing)
        assertEquals(10091L, UpgradePrefs.getForceUpdateVersionCode())
        // The exit button of the forced dialog finishes the host activity.
        dialog.findViewById<View>(R.id.exitPairTv)!!.performClick()
        assertTrue(host.isFinishing)
    }

    @Test
    fun updateDownloadsTheApkAndOpensTheInstaller() {
        check()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.updateSingleTv)!!.performClick()
        // The download finishes after the click returns, so the test waits for the install intent.
        // That intent carries the APK MIME type, and the saved file must be 4096 bytes long.
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals("application/vnd.android.package-archive", shadowOf(host).nextStartedActivity.type)
        assertEquals(4096L, File(UpdatePaths.updateDir, "video-1.0.90.apk").length())
    }

    @Test
    fun dailyCheckerAsksWhenNotCheckedTodayAndOncePerInstance() {
        // The same checker instance is used twice. Its first run asks the server and stamps
        // today's time. A new checker then skips because today is already stamped. The first
        // instance skips even after the stamp is cleared, because it has already asked once.
        val checker = AltUpgradeChecker()
        assertEquals(listOf(true), check(checker))
        assertTrue(TimeUtils.isToday(UpgradePrefs.getCheckVersionTime()))
        assertEquals(emptyList<Boolean>(), check())
        UpgradePrefs.setCheckVersionTime(0)
        assertEquals(emptyList<Boolean>(), check(checker))
    }

    @Test
    fun otherCheckerAsksOnlyInDebugMode() {
        assertEquals(emptyList<Boolean>(), check(UpgradeChecker()))
        // UpgradeChecker asks the server only when the debug flag is on and the debug time is set,
        // here to now.
        CommonPrefs.setDebugMode(true)
        CommonPrefs.setDebugModeTime(System.currentTimeMillis())
        assertEquals(listOf(true), check(UpgradeChecker()))
    }

    @Test
    fun checkAskedByTheUserSaysWhenTheAppIsTheLatest() {
        UpgradeEndpoints.publish(10080, false)
        // true marks a check the user asked for, which is the case where 已是最新版本 is shown as a
        // toast when nothing newer is published.
        UpgradeManager.checkUpgrade(host, true)
        waitUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
    }
}
