/*
 * Tests DummyActivity, which takes an ACTION_VIEW link and passes it on, and also tests the
 * router's path table. open builds the activity with the link, asserts that it finishes at once,
 * and returns the activity it started, or null. Links in the app's own scheme go through the
 * router to a screen, with their query parameters as extras. Other links open only if another app
 * resolves the intent.
 */
package com.norvinor.video.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.galbelix.commonbase.ServerUrls
import com.galbelix.webview.activity.CommonWebViewActivity
import com.norvinor.video.useServerStandIn
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DummyActivityTest {

    private fun open(link: String): Intent? {
        val dummy = Robolectric.buildActivity(DummyActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        assertTrue(dummy.isFinishing)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun lianjiLinkIsRoutedToItsScreenWithItsParameters() {
        useServerStandIn()
        val page = ServerUrls.baseUrl + "/#/agreement"
        // The page URL is encoded so that its own slashes and fragment stay inside the url
        // parameter and come out whole as the url extra.
        val next = open("lianji://main/commonWebView?url=" + Uri.encode(page))!!
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        assertEquals(page, next.getStringExtra("url"))
    }

    @Test
    fun linkThatNoRouteTakesOpensOnlyInAnotherApp() {
        useServerStandIn()
        // A path with no route and a plain web link with no resolver both start nothing.
        assertNull(open("lianji://main/nowhere"))
        val link = ServerUrls.baseUrl + "/#/agreement"
        assertNull(open(link))
        val browser = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" }
        }
        // Only once the package manager has a resolver for this exact ACTION_VIEW intent does the
        // link leave the app, with its action and data unchanged.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser)
        val next = open(link)!!
        assertEquals(Intent.ACTION_VIEW to Uri.parse(link), next.action to next.data)
    }

    @Test
    fun everyPathOfTheRouteTablesOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        val screens = mapOf(
            "/main" to "com.norvinor.video.home.activity.MainActivity",
            "/setting" to "com.norvinor.video.setting.activity.SettingActivity",
            "/about" to "com.norvinor.video.setting.activity.AboutActivity",
            "/user_info" to "com.norvinor.video.setting.activity.UserInfoActivity",
            "/commonWebView" to CommonWebViewActivity::class.java.name,
            "/video_list" to "com.norvinor.video.feed.VideoListActivity",
            "/topic_detail" to "com.norvinor.video.feed.topic.TopicDetailActivity",
            "/user" to "com.norvinor.video.user.activity.UserActivity")
        for ((path, screen) in screens) {
            // Each path is started through the router on the application context. The path is the
            // assertion message, so a failure names the route.
            Router.startUri(app, path)
            assertEquals(path, screen, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun linkToAnUntrustedPageIsDropped() {
        // A commonWebView link whose url points at another host starts nothing.
        assertNull(open("lianji://main/commonWebView?url=" + Uri.encode("https://elsewhere.example/x")))
    }
}
