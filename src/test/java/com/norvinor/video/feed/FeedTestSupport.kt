package com.norvinor.video.feed

import android.content.Intent
import android.os.Looper
import android.view.TextureView
import appserver.AppServer
import androidx.fragment.app.FragmentActivity
import com.belralin.playersdk.videoplayer.R as SdkR
import com.belralin.playersdk.videoplayer.player.PlayerManager
import com.galbelix.account.UserAccountManager
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

private val screens = ArrayList<ActivityController<*>>()

/** Opens a feed screen as the app starts it. */
fun <T : FragmentActivity> open(cls: Class<T>, intent: Intent): ActivityController<T> =
    Robolectric.buildActivity(cls, intent).setup().also { screens += it }

/** The feed fragment the screen shows. */
fun FragmentActivity.feed(): BaseVideoFeedFragment =
    supportFragmentManager.fragments.filterIsInstance<BaseVideoFeedFragment>().single()

val BaseVideoFeedFragment.items: List<BaseViewObject<*>>
    get() = requireView().findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout)!!.commonRecyclerView.adapter.items

val BaseVideoFeedFragment.videoIds: List<String?>
    get() = items.map { (it.data as Video).videoId }

/** Waits until the page at [position] plays, handing the player's view its surface as the system does. */
fun BaseVideoFeedFragment.waitUntilPlaying(position: Int) {
    waitUntil { mCurrentPosition == position && mCurrentVideo == items[position].data && playerService!!.isPlayerViewAttached() }
    requireView().findViewById<TextureView>(SdkR.id.player_video_surface_view)?.let {
        it.surfaceTextureListener?.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(0), 720, 1280)
    }
    waitUntil { playerService!!.isPlaying() }
}

/** Closes the screens a test opened and leaves the process-wide player free. */
fun closeScreens() {
    val server = AppServer.get()
    val before = server.requests().size
    screens.forEach { it.pause() }
    // A screen's time on show is uploaded when it pauses.
    if (screens.isNotEmpty()) waitUntil { server.requests().drop(before).any { it.path == "/stayTime/record" } }
    screens.forEach { it.stop().destroy() }
    screens.clear()
    shadowOf(Looper.getMainLooper()).idle()
    PlayerManager.releaseAll()
}

fun logIn() {
    UserAccountManager.getInstance().user.apply {
        userId = "10001"
        token = "token-10001"
    }
    UserAccountManager.getInstance().saveUserInfo()
}

fun logOut() {
    UserAccountManager.getInstance().user.apply {
        userId = null
        token = null
    }
    UserAccountManager.getInstance().saveUserInfo()
    AccountPrefs.clear()
}
