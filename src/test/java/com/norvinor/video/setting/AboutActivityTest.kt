/*
 * Opens the about page under Robolectric and checks four things: its version line, the upgrade
 * dot, the agreement link and the seven-tap debug toggle. Each test closes its own pages through
 * pause, stop and destroy.
 */
package com.norvinor.video.setting

import android.view.View
import android.widget.TextView
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.util.DeviceIdUtils
import com.galbelix.upgrade.prefs.UpgradePrefs
import com.galbelix.webview.activity.CommonWebViewActivity
import com.norvinor.video.setting.activity.AboutActivity
import com.norvinor.video.setting.view.PreferenceItem
import com.norvinor.video.useServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    /**
     * JUnit builds a new instance for each test, so this runs before every test.
     */
    init {
        useServerStandIn()
    }

    private fun open() = Robolectric.buildActivity(AboutActivity::class.java).setup()

    @Test
    fun showsTheVersionAndTheUpgradeDotOnlyForANewerPackage() {
        val page = open()
        // Before any update version code is stored, the summary is the installed version name
        // prefixed with V and the dot is hidden.
        assertEquals("V" + DeviceIdUtils.getVersionName(), page.get().findViewById<TextView>(R.id.tv_summary)!!.text)
        assertEquals(View.GONE, page.get().findViewById<View>(R.id.pref_item_dot)!!.visibility)
        page.pause().stop().destroy()

        // A new page is opened after storing the code, since the check expects the page to show
        // the upgrade summary and dot only when created afterwards.
        UpgradePrefs.setUpdateVersionCode(10090)
        val newer = open()
        val upgrade = newer.get().findViewById<PreferenceItem>(R.id.setting_upgrade)!!
        assertEquals("有新版本", upgrade.summary)
        assertEquals(View.VISIBLE, upgrade.findViewById<View>(R.id.pref_item_dot)!!.visibility)
        newer.pause().stop().destroy()
    }

    @Test
    fun agreementOpensTheWebPage() {
        // Registers the path with the router so the row's request resolves to the web page
        // activity.
        route("/commonWebView", CommonWebViewActivity::class.java)
        val page = open()
        page.get().findViewById<View>(R.id.setting_use_agreement)!!.performClick()
        val started = shadowOf(page.get()).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, started.component!!.className)
        assertEquals(ServerUrls.agreementUrl, started.getStringExtra("url"))
        page.pause().stop().destroy()
    }

    @Test
    fun sevenTapsOnTheIconToggleDebugMode() {
        val page = open()
        val icon = page.get().findViewById<View>(R.id.iv_icon)!!
        // Six taps leave debug mode off, the seventh turns it on, and a further seven turn it off
        // again.
        repeat(6) { icon.performClick() }
        assertFalse(CommonPrefs.isDebugMode())
        icon.performClick()
        assertTrue(CommonPrefs.isDebugMode())
        repeat(7) { icon.performClick() }
        assertFalse(CommonPrefs.isDebugMode())
        page.pause().stop().destroy()
    }
}
