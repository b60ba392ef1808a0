/*
 * Drives the settings screen and the privacy screen under Robolectric. The tests check that
 * switches are stored, that the cache size is shown and cleared, that logging out hides the exit
 * row, and that rows start their screens. Values persist through the prefs, so a second page
 * opened in the same test shows what the first stored. The AppServer held in server is passed to
 * logout(), which waits on its requests.
 */
package com.norvinor.video.setting

import android.view.View
import android.widget.TextView
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.device.SettingsPrefs
import com.galbelix.webview.activity.CommonWebViewActivity
import com.galbelix.commonres.widget.SwitchButton
import com.norvinor.video.setting.activity.AboutActivity
import com.norvinor.video.setting.activity.PrivacyActivity
import com.norvinor.video.setting.activity.SettingActivity
import com.norvinor.video.setting.activity.UserInfoActivity
import com.norvinor.video.setting.view.PreferenceCheckItem
import com.norvinor.video.setting.view.PreferenceItem
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val server = useServerStandIn()

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup()

    /**
     * Finds a row as PreferenceItem and fails at once if the id is missing.
     */
    private fun SettingActivity.item(id: Int) = findViewById<PreferenceItem>(id)!!

    @Test
    fun vibratorSwitchIsStored() {
        val page = open()
        val row = page.get().findViewById<PreferenceCheckItem>(R.id.setting_vibrator)!!
        // The vibrator switch starts on; one tap turns it off and stores false.
        assertTrue(row.isChecked)
        row.performClick()
        assertFalse(row.isChecked)
        assertFalse(SettingsPrefs.isVibratorSwitch())
        page.pause().stop().destroy()
    }

    @Test
    fun clearCacheShowsTheNewSize() {
        val page = open()
        // A 2048-byte file is written, then the page is closed and reopened so the size is read
        // again on creation.
        File(page.get().cacheDir, "clip.tmp").writeBytes(ByteArray(2048))
        page.pause().stop().destroy()

        val again = open()
        val row = again.get().item(R.id.setting_clear_cache)
        // 2048 bytes show as 2.0KB, one kilobyte being 1024 bytes; the wait polls until the
        // summary reads that.
        waitUntil { row.summary == "2.0KB" }
        row.performClick()
        // Confirming the dialog clears the cache; the summary then reads 0B and the file is gone.
        ShadowDialog.getLatestDialog().tap("确定")
        waitUntil { row.summary == "0B" }
        assertFalse(File(again.get().cacheDir, "clip.tmp").exists())
        again.pause().stop().destroy()
    }

    @Test
    fun logoutHidesTheRow() {
        loginNewUser()
        val page = open()
        val exit = page.get().item(R.id.setting_exit)
        assertEquals(View.VISIBLE, exit.visibility)
        // Tapping the exit row and confirming its dialog is the logout action. logout() waits for
        // the server's APP_LOGOUT request and the background work before the row is checked.
        logout(server) {
            exit.performClick()
            ShadowDialog.getLatestDialog().tap("确定")
        }
        assertEquals(View.GONE, exit.visibility)
        assertFalse(AccountPrefs.isLoggedIn())
        page.pause().stop().destroy()
    }

    @Test
    fun rowsOpenTheirScreens() {
        // Registers each path with the router so the rows' requests resolve to these activities.
        route("/about", AboutActivity::class.java)
        route("/user_info", UserInfoActivity::class.java)
        route("/commonWebView", CommonWebViewActivity::class.java)
        val page = open()
        // Taps a row and returns the intent it started, which Robolectric records instead of
        // launching.
        val started = { id: Int -> page.get().item(id).performClick(); shadowOf(page.get()).nextStartedActivity }
        val feedback = started(R.id.setting_feedback)
        assertEquals(CommonWebViewActivity::class.java.name, feedback.component!!.className)
        assertEquals(ServerUrls.feedbackUrl, feedback.getStringExtra("url"))
        // With true as the default, this assertion passes only if the feedback row sets show_title
        // to false explicitly.
        assertFalse(feedback.getBooleanExtra("show_title", true))
        assertEquals(AboutActivity::class.java.name, started(R.id.setting_about).component!!.className)
        assertEquals(UserInfoActivity::class.java.name, started(R.id.setting_user).component!!.className)
        page.pause().stop().destroy()
    }

    @Test
    fun privacySwitchIsStored() {
        // The privacy switch starts on. Turning it off stores false, and a new page reads the
        // stored value and shows the switch off.
        val page = Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        val switch = page.get().findViewById<SwitchButton>(R.id.switchButton)!!
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(SettingsPrefs.isRecommendPrivacy())
        page.pause().stop().destroy()
        val again = Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        assertFalse(again.get().findViewById<SwitchButton>(R.id.switchButton)!!.isChecked)
        again.pause().stop().destroy()
    }
}
