package com.galbelix.account

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import appserver.AccountEndpoints
import appserver.AppServer
import com.galbelix.account.activity.LoginActivity
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.account.export.service.LoginMode
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.device.CommonPrefs
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitForIoWork
import com.norvinor.video.waitUntil
import com.xiaomi.bn.utils.coreutils.ClickUtils
import io.reactivex.functions.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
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
class LoginTest {
    private lateinit var server: AppServer
    /**
     * Read anew on each use; the !! fails the test if AccountRouter holds no account service.
     */
    private val account get() = AccountRouter.accountService!!

    @Before
    fun setUp() {
        server = useServerStandIn()
    }

    /** The account manager outlives a test: leave it logged out for the next one. */
    @After
    fun tearDown() {
        if (AccountPrefs.isLoggedIn()) logout()
    }

    /** A phone number no test has used yet (the server's state lasts the whole run). */
    private fun newPhone() = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')

    /** Taps once the click throttle (static, so it remembers earlier tests' clocks) lets a tap through. */
    private fun tap(view: View) {
        // Moves the main-looper clock forward a second at a time for as long as
        // ClickUtils.isFastClick() reports true.
        while (ClickUtils.isFastClick()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
    }

    /**
     * Typed lookup on the page's activity; the !! fails at once when the id is not on the screen.
     */
    private fun <T : View> ActivityController<LoginActivity>.view(id: Int): T = get().findViewById<T>(id)!!

    /** Opens the phone login page, types [phone] and asks for a code. */
    private fun requestCode(phone: String): ActivityController<LoginActivity> {
        val page = Robolectric.buildActivity(LoginActivity::class.java).setup()
        page.view<EditText>(R.id.etPhone).setText(phone)
        tap(page.view(R.id.tvGetCode))
        waitUntil { AccountEndpoints.sentCode(phone) != null }
        // Then waits for the countdown text (it contains 秒) on the button, so the page has handled
        // the reply.
        waitUntil { page.view<TextView>(R.id.tvGetCode).text.contains("秒") }
        return page
    }

    private fun host(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun loginWithWechat(host: Activity): String {
        // Marks the com.tencent.mm package as installed in the shadow package manager before login
        // is requested.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        var result: Boolean? = null
        account.login(host, LoginConfig(), Consumer { result = it })
        waitUntil { result != null }
        assertTrue(result!!)
        // A login also reports the day's activity.
        waitForIoWork()
        return AccountPrefs.getUserId()
    }

    /** Logs out and waits for the logout report, the whole clean-up and any report still on its way. */
    private fun logout() {
        // Requests made before the logout are skipped with drop(before), so an APP_LOGOUT left by
        // an earlier test cannot end the wait.
        val before = server.requests().size
        account.logout()
        waitUntil { server.requests().drop(before).any { it.param("type") == "APP_LOGOUT" } }
        waitForIoWork()
    }

    @Test
    fun phoneLoginWithTheSentCodeStoresTheUserAndCookies() {
        val phone = newPhone()
        val page = requestCode(phone)
        page.view<EditText>(R.id.etCode).setText(AccountEndpoints.sentCode(phone))
        tap(page.view(R.id.tvLogin))
        // A successful login finishes the page; the wrong-code test checks that a refused one
        // leaves it open.
        waitUntil { page.get().isFinishing }
        // The bound accounts are loaded after the login.
        waitUntil { UserAccountManager.getInstance().user.bindItemInfoMap.containsKey("phone") }
        page.destroy()

        val userId = AccountPrefs.getUserId()
        assertTrue(account.isLogin() && AccountEndpoints.hasSession(userId))
        assertEquals(phone, CommonPrefs.getLoginPhoneNumber())
        // The account cookies go to every trusted host's web pages.
        for (host in listOf("stage.web.beta.example", "clips.alpha.example")) {
            // getCookie returns every cookie for the URL as one string, so containment checks each
            // name=value pair.
            val cookies = CookieManager.getInstance().getCookie("http://$host/")
            assertTrue(cookies.contains("userId=$userId") && cookies.contains("business_token=" + AccountPrefs.getBusinessToken()))
        }
    }

    @Test
    fun wrongCodeIsRefusedWithTheServerMessage() {
        val phone = newPhone()
        val page = requestCode(phone)
        // A six-digit code one above the sent one, wrapping at a million: 123456 becomes 123457
        // and 999999 becomes 000000, so it never matches.
        val wrong = ((AccountEndpoints.sentCode(phone).toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        page.view<EditText>(R.id.etCode).setText(wrong)
        tap(page.view(R.id.tvLogin))
        // The wait ends only on this exact toast text, which the refused code must produce.
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新输入" }
        assertFalse(page.get().isFinishing)
        assertFalse(AccountPrefs.isLoggedIn())
        page.destroy()
    }

    @Test
    fun emptyPhoneIsCaughtByTheScreen() {
        val page = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // With the phone field still empty, both buttons start disabled.
        assertFalse(page.view<View>(R.id.tvGetCode).isEnabled)
        assertFalse(page.view<View>(R.id.tvLogin).isEnabled)
        val sent = server.requests().size
        // performClick calls the click listener even on a disabled view, so the screen's own phone
        // check runs.
        tap(page.view(R.id.tvGetCode))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // The request count is unchanged, so the empty number was stopped before any server call.
        assertEquals(sent, server.requests().size)
        page.view<EditText>(R.id.etPhone).setText(newPhone())
        assertTrue(page.view<View>(R.id.tvGetCode).isEnabled)
        page.destroy()
    }

    @Test
    fun wechatLoginThroughTheSocialStandIn() {
        val userId = loginWithWechat(host())
        assertTrue(AccountEndpoints.hasSession(userId))
        assertEquals("微信用户$userId", account.getUser()!!.nickName)
        assertTrue(server.last("/api/oauth/login").param("code").isNotEmpty())
    }

    @Test
    fun loginDialogOpensThePhoneScreen() {
        val host = host()
        // DIALOG mode shows a dialog on the host instead of opening the page; the null consumer
        // means no result is awaited.
        account.login(host, LoginConfig(loginShowType = LoginMode.DIALOG, loginSource = "task"), null)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("登录体验更多精彩", dialog.findViewById<TextView>(R.id.tv_title)!!.text)
        // A second login while the dialog is up is ignored.
        account.login(host, LoginConfig(loginShowType = LoginMode.DIALOG), null)
        // Still one dialog, so the second login added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        dialog.findViewById<View>(R.id.tv_phone_login)!!.performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        // The loginSource given to the dialog login reaches LoginActivity as the source extra.
        assertEquals("task", started.getStringExtra("source"))
        // No invite code, so the page does not treat one as enabled.
        assertFalse(started.getBooleanExtra("invite_code_enable", true))
    }

    @Test
    fun logoutClearsTheUserAndTheServerSession() {
        val userId = loginWithWechat(host())
        var told: Boolean? = null
        val listener = Consumer<Boolean> { told = it }
        // Registered only after the login, so the value this test waits for is the logout's false.
        account.registerLoginConsumer(listener)
        logout()
        waitUntil { told == false }
        assertFalse(account.isLogin() || AccountEndpoints.hasSession(userId))
        account.unregisterLoginConsumer(listener)
        assertEquals("", AccountPrefs.getUserId())
        // The cookie set for this host at login must be gone after logout.
        assertNull(CookieManager.getInstance().getCookie("http://stage.web.beta.example/"))
    }

    @Test
    fun logoutAfterTheServerDroppedTheLoginStillClearsTheUser() {
        val userId = loginWithWechat(host())
        // With a token the server does not accept, the server keeps its session, yet the client
        // must still end up logged out, as the checks below show.
        AccountPrefs.setBusinessToken("expired")
        logout()
        assertFalse(account.isLogin() || AccountPrefs.isLoggedIn())
        assertTrue(AccountEndpoints.hasSession(userId))
    }
}
