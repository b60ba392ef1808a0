/*
 * Tests the in-app web screen under Robolectric, with PhoneWebView replacing the WebView shadow so
 * that any getUrl call off the main looper throws, as it would on a device. Each test opens the
 * screen through open. open starts it through CommonWebViewActivity.start, builds it from the
 * captured intent, and fires onPageStarted on its web view client. The test then fetches the
 * object registered under the JavaScript name miui. Bridge calls run on a separate thread that is
 * joined before the main looper is idled, so anything the bridge posts to the main thread runs
 * only at that idle.
 */
package com.galbelix.webview

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.galbelix.webview.activity.CommonWebViewActivity
import com.galbelix.webview.js.WebViewJsApi
import com.norvinor.video.useServerStandIn
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/** The web view as on a phone: its methods (here getUrl) fail off the UI thread. */
@Implements(WebView::class)
class PhoneWebView : ShadowWebView() {
    @Implementation
    override fun getUrl(): String? {
        // Throws IllegalStateException naming the calling thread, so a bridge method that reads
        // the URL from its own thread fails instead of getting an answer.
        check(Looper.myLooper() == Looper.getMainLooper()) { "WebView method called on ${Thread.currentThread().name}" }
        return super.getUrl()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneWebView::class])
class CommonWebViewActivityTest {

    private fun open(url: String): CommonWebViewActivity {
        val app = RuntimeEnvironment.getApplication()
        CommonWebViewActivity.start(app, "活动中心", url, true)
        // start only launches through the context, so the started intent is read back from the
        // app's shadow and used to build the screen; the extras under test are exactly the ones
        // start put in.
        val intent: Intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()
        // The engine starts loading the page, as on a phone after loadUrl.
        webView(page).let { shadowOf(it).webViewClient.onPageStarted(it, url, null) }
        return page
    }

    private fun webView(page: CommonWebViewActivity) =
        page.findViewById<WebViewContainer>(R.id.web_view_container)!!.webViewEx

    @Test
    fun opensTheUrlAndPagesReachTheJsBridge() {
        val url = useServerStandIn().let { "http://stage.web.beta.example:${it.port()}/#/task" }
        val page = open(url)
        assertEquals("活动中心", page.findViewById<TextView>(R.id.tv_web_title)!!.text)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_web_title)!!.visibility)
        assertEquals(url, shadowOf(webView(page)).lastLoadedUrl)

        // The page calls window.miui.invoke("toast", ...), which runs on the bridge's own thread.
        val bridge = shadowOf(webView(page)).getJavascriptInterface("miui") as WebViewJsApi
        var reply = ""
        // join waits for the reply, and the toast is checked only after the main looper has been
        // idled.
        thread { reply = bridge.invoke("toast", "{\"value\":\"签到成功\"}") }.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reply.contains("\"code\":0"))
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pagesOutsideTheTrustedHostsGetNoBridge() {
        val page = open("https://elsewhere.example/")
        val bridge = shadowOf(webView(page)).getJavascriptInterface("miui") as WebViewJsApi
        // For a page on another host the bridge object is still registered, but invoke throws
        // instead of answering.
        assertThrows(UnsupportedOperationException::class.java) { bridge.invoke("getUserInfo", "{}") }
    }

    @Test
    fun shareWithAChannelNameIsIgnoredWithoutACrash() {
        val url = useServerStandIn().let { "http://stage.web.beta.example:${it.port()}/#/task" }
        val page = open(url)
        val bridge = shadowOf(webView(page)).getJavascriptInterface("miui") as WebViewJsApi
        var reply = ""
        thread { reply = bridge.invoke("share", "{\"title\":\"t\",\"url\":\"http://x.example/\",\"shareType\":\"wechat\"}") }.join()
        // The share itself runs on the main looper; an unknown channel must not bring the app down.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reply.contains("\"code\":0"))
        // isFinishing stays false, so the unknown shareType did not close the screen.
        assertFalse(page.isFinishing)
    }
}
