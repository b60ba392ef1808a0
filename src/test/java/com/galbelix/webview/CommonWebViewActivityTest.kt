package com.galbelix.webview

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galbelix.webview.activity.CommonWebViewActivity
import com.galbelix.webview.js.WebViewJsApi
import com.norvinor.video.useServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommonWebViewActivityTest {

    private fun open(url: String): CommonWebViewActivity {
        val app = RuntimeEnvironment.getApplication()
        CommonWebViewActivity.start(app, "活动中心", url, true)
        val intent: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()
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

        // The page calls window.miui.invoke("toast", ...).
        val bridge = shadowOf(webView(page)).getJavascriptInterface("miui") as WebViewJsApi
        val reply = bridge.invoke("toast", "{\"value\":\"签到成功\"}")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reply.contains("\"code\":0"))
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pagesOutsideTheTrustedHostsGetNoBridge() {
        val page = open("https://elsewhere.example/")
        val bridge = shadowOf(webView(page)).getJavascriptInterface("miui") as WebViewJsApi
        assertThrows(UnsupportedOperationException::class.java) { bridge.invoke("getUserInfo", "{}") }
    }
}
