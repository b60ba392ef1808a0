/*
 * Robolectric tests of MainActivity, the three-tab main screen, run against the local test server
 * from useServerStandIn. Each test opens the screen through open(), which keeps the
 * ActivityController so that tearDown can pause, stop and destroy it, wait for the stay-time
 * report, log out if needed and reset DialogManager's static fields by reflection. Logging in goes
 * through the account service after a package is installed in the shadow package manager. Many
 * assertions look only at server requests sent after a remembered request count.
 */
package com.norvinor.video.home

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import appserver.AppServer
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.dialog.DialogManager
import com.galbelix.commonbase.util.DeviceInfo
import com.galbelix.upgrade.prefs.UpgradePrefs
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.feed.BaseVideoFeedFragment
import com.norvinor.video.feed.waitUntilPlaying
import com.norvinor.video.home.activity.MainActivity
import com.norvinor.video.home.fragment.HomeFragment
import com.norvinor.video.home.fragment.MainFragment
import com.norvinor.video.home.widget.bottomlayout.BottomTabLayout
import com.norvinor.video.home.widget.bottomlayout.BottomTabView
import androidx.lifecycle.Observer
import com.norvinor.video.task.fragment.TaskFragment
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitForIoWork
import com.norvinor.video.waitUntil
import io.reactivex.functions.Consumer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: AppServer
    /**
     * Null until open() runs, so tests that never open the screen skip tearDown's lifecycle steps
     * and the wait for the report.
     */
    private var page: ActivityController<MainActivity>? = null
    /**
     * Read from AccountRouter on each use; the !! throws if no account service is registered.
     */
    private val account get() = AccountRouter.accountService!!
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = useServerStandIn()
        // Today's update check is done, so no update dialog covers the screen.
        UpgradePrefs.setCheckVersionTime(System.currentTimeMillis())
    }

    @After
    fun tearDown() {
        // The count is taken before destroying, so only requests sent while leaving are searched
        // for the stay-time report.
        val before = server.requests().size
        page?.pause()?.stop()?.destroy()
        // Leaving the page reports its stay time.
        if (page != null) waitUntil { server.requests().drop(before).any { it.path == "/stayTime/record" } }
        if (account.isLogin()) logOut()
        // The screen registers the upgrade checkers in the process-wide DialogManager: take them out.
        for (name in listOf("checkers", "checkerNames")) {
            (DialogManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        }
        // Together with emptying the two static lists, resetting this static flag keeps
        // DialogManager's state from passing into the next test in the same process.
        DialogManager::class.java.getDeclaredField("checkedThisSession").apply { isAccessible = true }.setBoolean(null, false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A null tab adds no extra; otherwise the extra holds a tab name such as taskTab.
     */
    private fun open(tab: String? = null): MainActivity {
        val intent = Intent(app, MainActivity::class.java)
        if (tab != null) intent.putExtra("tab", tab)
        // setup() runs the activity through create, start and resume.
        page = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // The screen reports the app's first start.
        waitUntil { CommonPrefs.getBoolean("app_first_start", false) }
        return page!!.get()
    }

    /**
     * single() throws unless exactly one MainFragment is attached.
     */
    private fun MainActivity.mainFragment() = supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
    private fun MainActivity.bottomBar() = findViewById<BottomTabLayout>(R.id.bottom_bar)!!
    /**
     * The page in view is the only child fragment that is not hidden; single() throws if none or
     * more than one is visible.
     */
    private fun MainActivity.shownPage(): Fragment = mainFragment().childFragmentManager.fragments.single { !it.isHidden }
    /**
     * Index 0 to 2 picks the home, task or mine tab; idling runs the work the click posts.
     */
    private fun MainActivity.tapTab(index: Int) {
        (bottomBar().getChildAt(0) as ViewGroup).getChildAt(index).performClick()
        idle()
    }

    /** Logs in as the app does: WeChat login through the account service (the social stand-in). */
    private fun logIn(host: Activity) {
        installWechat()
        // Set by the callback with the login's result, which waitUntil then polls.
        var done = false
        account.login(host, LoginConfig(), Consumer { done = it })
        waitUntil { done }
        // (It also reports the day's activity.)
        waitForIoWork()
    }

    /**
     * Registers a package named com.tencent.mm in the shadow package manager. Without it a tab tap
     * only shows a toast, as the task and mine test shows.
     */
    private fun installWechat() = shadowOf(app.packageManager)
        .installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    /** Logs out and waits for the whole clean-up and any report still on its way. */
    private fun logOut() {
        // Waiting for both isLogin() to turn false and for I/O work keeps a late logout request
        // out of the next test's request counts.
        account.logout()
        waitUntil { !account.isLogin() }
        waitForIoWork()
    }

    @Test
    fun startsOnTheHomePageAndItsPublishDialogCopiesTheGroupNumber() {
        val main = open()
        // Tab 0, the home tab, is selected when no extra is given.
        assertEquals(0, main.bottomBar().currentTab)
        assertEquals(listOf("首页", "任务", "我的"), (0..2).map { main.bottomBar().getTabTitle(it) })
        assertTrue(main.shownPage() is HomeFragment)
        // The task page is made ahead, hidden, once the main thread is idle.
        assertTrue(main.mainFragment().childFragmentManager.findFragmentByTag("1") is TaskFragment)

        main.findViewById<View>(R.id.iv_publish)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val copy = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the given string, and single()
        // requires exactly one copy button.
        dialog.window!!.decorView.findViewsWithText(copy, "复制号码", View.FIND_VIEWS_WITH_TEXT)
        copy.single().performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the group number 100200300, and copying also closes the dialog.
        assertEquals("100200300", clipboard.primaryClip!!.getItemAt(0).text)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun reselectingHomeSpinsItsIconAndAsksTheFeedToRefresh() {
        val main = open()
        var asked = false
        // The observer is bound to the screen's lifecycle, and the bus delivers only after the
        // looper runs, hence the idle() before checking.
        LiveEventBus.get<String>("home_bottom_refresh").observe(main, Observer { asked = true })
        val home = (main.bottomBar().getChildAt(0) as ViewGroup).getChildAt(0) as BottomTabView
        home.performClick()
        // (Animations run to their end as soon as the emulated looper idles.)
        assertTrue(home.refresh && home.titleView.visibility == View.GONE && home.iconView.visibility == View.VISIBLE)
        idle()
        assertTrue(asked)
    }

    @Test
    fun reselectingHomeSendsTheClickAndTheLeftVideoToTheEventTracker() {
        val main = open()
        // The first video plays (its view given its surface), for 1.5 s.
        val shown = SystemClock.elapsedRealtime()
        (main.shownPage() as HomeFragment).childFragmentManager.fragments.filterIsInstance<BaseVideoFeedFragment>().single().waitUntilPlaying(0)
        // Advances the main clock 1.5 s so the video has been on screen for a measurable time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Only tracker requests sent after the tap are searched, through sent().
        val before = server.requests().size
        main.tapTab(0)
        // The time from just before play until the tap is the upper bound for the duration the
        // play record reports.
        val onScreen = SystemClock.elapsedRealtime() - shown
        fun sent() = server.requests().drop(before).filter { it.path == "/tracker" }
        // The click's event (this version's names are empty), then the refresh ends the video on
        // show: its play event and its play record reach the tracker's host, each with the
        // tracker's common parameters.
        waitUntil { sent().any { it.param("e_c") == "" && it.param("e_a") == "" } && sent().any { it.param("e_a") == "视频播放" } }
        val click = sent().first { it.param("e_c") == "" }
        // Comparing a pair checks the app id and the device hash in one assertion.
        assertEquals("YOUR_APP_ID" to DeviceInfo.getDeviceHash(), click.param("app_id") to click.param("did"))
        // Takes the videoId out of the play event's e_x JSON; played() then looks for an rc_items
        // record with that stockId, the 主页_推荐 path and type 3.
        val video = Regex("\"videoId\":\"([^\"]+)\"").find(sent().first { it.param("e_a") == "视频播放" }.param("e_x"))!!.groupValues[1]
        fun played() = sent().map { it.param("rc_items").orEmpty() }.firstOrNull { "\"stockId\":\"$video\",\"path\":\"主页_推荐\"" in it && "\"type\":3" in it }
        waitUntil { played() != null }
        val duration = Regex("\"duration\":(-?\\d+)").find(played()!!)!!.groupValues[1].toLong()
        // The regex keeps a minus sign, so a negative or zero duration fails here; for example,
        // with onScreen at 1512 ms, a reported 1500 passes and 1600 fails.
        assertTrue("$duration of $onScreen ms", duration in 1..onScreen)
    }

    @Test
    fun taskAndMineTabsAskForLoginAndOpenOnceLoggedIn() {
        val main = open()
        main.tapTab(1)
        main.tapTab(2)
        // Logged out: each tap asks for a (WeChat) login and the home tab stays.
        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast())
        // Two toasts, one for each tap, and neither tap leaves the home tab.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(0, main.bottomBar().currentTab)

        installWechat()
        main.tapTab(1)
        // With the package installed, the tap starts a login but still leaves the home tab
        // selected; a second tap switches.
        waitUntil { account.isLogin() }
        waitForIoWork()
        assertEquals(0, main.bottomBar().currentTab)
        main.tapTab(1)
        assertEquals(1, main.bottomBar().currentTab)
        assertTrue(main.shownPage() is TaskFragment)
        main.tapTab(2)
        assertEquals(2, main.bottomBar().currentTab)
    }

    @Test
    fun tabExtraSelectsTheTabForALoggedInUser() {
        // Logs in from a separate activity before MainActivity exists, so the screen opens already
        // logged in.
        logIn(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get())
        val before = server.requests().size
        // taskTab is index 1 in BottomTabConfig.tabIndex.
        val main = open("taskTab")
        assertEquals(1, main.bottomBar().currentTab)
        assertTrue(main.shownPage() is TaskFragment)
        // Opened away from the home tab, the main page loads the coin status.
        waitUntil { server.requests().drop(before).any { it.path == "/api/v1/inspire/award/multiply/status" } }
    }

    @Test
    fun tabExtraFallsBackToHomeWhenLoggedOut() {
        val main = open("taskTab")
        // Logged out, the taskTab extra is ignored and the home tab stays.
        assertEquals(0, main.bottomBar().currentTab)
        assertTrue(main.shownPage() is HomeFragment)
    }

    @Test
    fun doubleBackShowsTheAwardSinceStartAndExits() {
        // The user id and token are written straight into AccountPrefs, without the login flow.
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        val main = open()
        // The day's activity is reported for the user.
        waitUntil { CommonPrefs.getLong("login_track_time", 0L) > 0 }
        // The emulated clock starts near zero: let it pass the two-second window first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The first back press shows the toast and does not finish; the second one, right after,
        // finishes the screen.
        main.onBackPressed()
        waitUntil { ShadowToast.shownToastCount() == 1 }
        // The award query is sent with a non-negative timeDelta.
        assertTrue(server.last("/api/v1/inspire/total-award/info")!!.param("timeDelta").toLong() >= 0)
        // The toast uses its own view, so the text is read from its tv_msg view.
        val text = ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.galbelix.commonres.R.id.tv_msg)!!.text
        assertTrue(text.toString(), Regex("本次已赚\\d+金币，再按一次退出").matches(text))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun loginInvalidEventLogsOutThenAsksToLogInAgain() {
        val main = open()
        logIn(main)
        val firstUser = AccountPrefs.getUserId()
        // An empty payload is enough to trigger the logout.
        LiveEventBus.get<Any>("login_invalid").post("")
        idle()
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
        waitUntil { !account.isLogin() }
        waitForIoWork()
        // Two seconds later the login is asked for again (and the WeChat stand-in logs in).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { account.isLogin() }
        waitForIoWork()
        // A different user id shows that a new login followed.
        assertTrue(AccountPrefs.getUserId() != firstUser)
    }

    @Test
    fun forcedUpgradeInThePrefsShowsAFixedDialogOnResume() {
        // Forced-update values are placed in UpgradePrefs before the screen opens, so the check on
        // resume finds them.
        UpgradePrefs.setForceUpdateVersionCode(10091)
        UpgradePrefs.setForceUpdateMessage("必须更新")
        UpgradePrefs.setForceUpdateUrl("http://stage.web.beta.example:${server.port()}/apk/video.apk")
        UpgradePrefs.setForceUpdatePkgSize(4096)
        open()
        // The feed's start dialogs may come after it.
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(com.galbelix.upgrade.R.id.contentTv) != null }
        assertEquals("必须更新", dialog.findViewById<TextView>(com.galbelix.upgrade.R.id.contentTv)!!.text.toString())
        // Back does not close the forced-update dialog.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }
}
