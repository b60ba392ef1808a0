/*
 * Runs the app end to end from a launcher intent and prints a text outline of each screen it
 * reaches. tour goes through the splash and privacy dialog and agrees. It then builds the activity
 * the splash started and waits for the feed's player, and taps through the bottom-bar tabs before
 * and after logging in. Between steps, waitUntil idles the main looper while requests to the
 * server from useServerStandIn finish, and server.last confirms that a path was requested. show
 * and collect walk the view tree depth first and print only visible views.
 */
package com.norvinor.video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.galbelix.account.export.service.AccountRouter
import com.norvinor.video.feed.BaseVideoFeedFragment
import com.norvinor.video.home.activity.MainActivity
import com.norvinor.video.launcher.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The README's start command: starts the app from the launcher as a phone would, against the
 * server stand-in, walks from screen to screen and prints what each one shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppTour {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tour() {
        val server = useServerStandIn()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        show("Splash screen", splash.window.decorView)
        val privacy = ShadowDialog.getLatestDialog()
        show("Privacy dialog", privacy.window!!.decorView)

        println("-> tap 同意 (agree)")
        privacy.findViewById<View>(R.id.tv_agree)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Both must hold, the splash finished and the config request seen by the server, so the
        // activity read next is the one the finished splash started.
        waitUntil { splash.isFinishing && server.last("/api/config/android") != null }
        val next = shadowOf(app).nextStartedActivity
        // A null intent ends the tour early with a message instead of failing the test.
        if (next == null) {
            println("Splash finished and asked the router for /main; no screen answers it yet.")
            return
        }
        // The screen is built from the started intent's class name; the cast throws if that class
        // is not MainActivity.
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get() as MainActivity
        val feed = feedOf(main.supportFragmentManager)
        // Allows up to ten seconds, since a loaded video and an attached player view are both
        // needed before the surface can be handed over.
        waitUntil(10000) { feed.mCurrentVideo != null && feed.playerService?.isPlayerViewAttached() == true }
        // The system hands the player's view its surface.
        feed.requireView().findViewById<TextureView>(com.belralin.playersdk.videoplayer.R.id.player_video_surface_view)
            ?.let { it.surfaceTextureListener?.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280) }
        waitUntil { feed.playerService!!.isPlaying() }
        show("Main screen, home tab", main.window.decorView)
        println("   (playing: ${feed.mCurrentVideo?.videoUrl})")

        // The bottom bar's first child holds the tabs; index 1 is the task tab and 2 the mine tab,
        // as the printed labels say.
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_bar)!!.getChildAt(0) as ViewGroup
        println("-> tap 任务 (task), logged out")
        tabs.getChildAt(1).performClick()
        println("   toast: " + ShadowToast.getTextOfLatestToast())
        println("-> WeChat installed, tap 任务 again: the WeChat login")
        // With a package under that name installed, the second tap on the task tab leads to a
        // login, awaited below through the account service and the server's oauth request.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        tabs.getChildAt(1).performClick()
        waitUntil { AccountRouter.accountService!!.isLogin() && server.last("/api/oauth/login") != null }
        println("   logged in as " + AccountRouter.accountService!!.getUser()?.userId)
        println("-> tap 任务 (task)")
        tabs.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        show("Main screen, task tab", main.window.decorView)
        println("-> tap 我的 (mine)")
        tabs.getChildAt(2).performClick()
        waitUntil { server.last("/api/v1/user/home") != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        show("Main screen, mine tab", main.window.decorView)
    }

    /**
     * Searches depth first through child fragment managers. runCatching turns a fragment whose
     * child manager can't be read into a miss, and NoSuchElementException is thrown if no feed
     * fragment is found at any level.
     */
    private fun feedOf(fragments: FragmentManager): BaseVideoFeedFragment = fragments.fragments
        .firstNotNullOfOrNull { it as? BaseVideoFeedFragment ?: runCatching { feedOf(it.childFragmentManager) }.getOrNull() }
        ?: throw NoSuchElementException("no feed")

    private fun show(title: String, root: View) {
        println("== $title")
        val lines = ArrayList<String>()
        collect(root, lines, "  ")
        lines.forEach(::println)
    }

    private fun collect(view: View, lines: MutableList<String>, indent: String) {
        // An invisible or gone view is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        // The first matching branch wins. Web views print their URL, and text views with non-blank
        // text print their class and text. Other non-group views print only when their class name
        // starts with com., so framework leaves are left out.
        if (view is WebView) {
            lines.add(indent + "[web page] " + view.url)
        } else if (view is TextView && view.text.isNotBlank()) {
            lines.add(indent + "[" + view.javaClass.simpleName + "] " + view.text)
        } else if (view !is ViewGroup && view.javaClass.name.startsWith("com.")) {
            lines.add(indent + "[" + view.javaClass.simpleName + "]")
        }
        if (view is ViewGroup) {
            // Children keep the same indent, so the outline is flat rather than nested.
            for (i in 0 until view.childCount) collect(view.getChildAt(i), lines, indent)
        }
    }
}
