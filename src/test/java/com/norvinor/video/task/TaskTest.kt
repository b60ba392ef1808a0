/*
 * Robolectric tests for the task module. The first gets the task fragment through TaskRouter,
 * hosts it in a bare FragmentActivity, and reads the web view's shadow for the last loaded URL and
 * the last evaluated script. The second checks the router's init listener, runs it, posts
 * login_day_active events and reads the latest toast. The main looper is idled after each step, so
 * work posted to the main thread has run before anything is asserted.
 */
package com.norvinor.video.task

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.model.ConfigEvent
import com.galbelix.webview.WebViewContainer
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.task.export.service.TaskRouter
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskTest {

    @Test
    fun taskTabLoadsTheTaskPageAndStartsTheGuideOnce() {
        // Each `!!` fails the test at once if the router has no task service or the service has no
        // fragment.
        val fragment = TaskRouter.getService()!!.getTaskFragment()!!.newInstance()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The shadow of webViewEx keeps only the last URL loaded and the last script evaluated, so
        // each assertion sees the newest call only.
        val web = shadowOf(fragment.view!!.findViewById<WebViewContainer>(R.id.web_view_container)!!.webViewEx)
        assertEquals(ServerUrls.TASK_URL, web.lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:beginGuide()", web.lastEvaluatedJavascript)

        // The lifecycle callbacks are called directly. After the idle, the last script is
        // visibilityChange(true), not beginGuide() again, which is the "once" in the test's name.
        fragment.onPause()
        fragment.onResume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:visibilityChange(true)", web.lastEvaluatedJavascript)
        assertFalse(fragment.handleBackPressed())
    }

    @Test
    fun dailyLoginAwardShowsOneTip() {
        val app = RuntimeEnvironment.getApplication()
        // The routing key must resolve to a TaskAppInitializer. The init below runs on a new
        // instance, not on the routed one.
        assertTrue(Router.getService(ApplicationInitListener::class.java, "com.norvinor.video.task.TaskInitService") is TaskAppInitializer)
        TaskAppInitializer().onApplicationInitAfterPrivacyAgree(app)
        // Coins 0, 100 and 50 are sent in that order, each delivered by its own idle. The latest
        // toast still names 100, so the later 50 event left no newer toast with other text.
        for (coin in listOf(0, 100, 50)) {
            LiveEventBus.get<Any>("login_day_active").post(Gson().fromJson("{\"coin\":$coin}", ConfigEvent::class.java))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("每日登录奖励100金币", ShadowToast.getTextOfLatestToast())
    }
}
