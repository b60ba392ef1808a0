/*
 * Robolectric tests of the player export service from PlayerProvider: play, pause, resume and
 * release, pre-caching only on wifi, play statistics sent to the tracker, the error tip for a bad
 * source, and the SDK init scheduled at start-up. setUp points the cover URL at the local test
 * server, reports a connected wifi network and puts a FrameLayout container into a new activity;
 * tearDown releases the shared player after each test. play() builds the request and hands the
 * TextureView a surface by calling its listener itself, and settle() drains the player's loopers
 * and the main looper so state changes are visible before any assertion.
 */
package com.norvinor.video.player

import android.app.Activity
import android.graphics.SurfaceTexture
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belralin.playersdk.videoplayer.R as SdkR
import com.belralin.playersdk.videoplayer.controller.MediaController
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.statistics.o2o.ExposureTracker
import com.galbelix.commonbase.statistics.o2o.model.O2OExposureParam
import com.google.gson.JsonParser
import com.norvinor.video.player.custom.CustomPlayerError
import com.norvinor.video.player.export.PlayerExportService
import com.norvinor.video.player.export.PlayerProvider
import com.norvinor.video.player.export.PlayerRequestBuilder
import com.norvinor.video.player.export.PlayerTrackTask
import com.norvinor.video.player.init.PlayerAppInitializer
import com.norvinor.video.player.init.PlayerInitTask
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import com.sankuai.waimai.router.Router
import com.xiaomi.bn.utils.coreutils.GsonUtils
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    private lateinit var container: FrameLayout
    private lateinit var cover: String
    /**
     * Asks PlayerProvider on each use, so every test and tearDown reach the same shared player.
     */
    private val player get() = PlayerProvider.player()

    @Before
    fun setUp() {
        // The server's port becomes part of the cover URL; tests that need the server object call
        // useServerStandIn again.
        cover = "http://stage.web.beta.example:${useServerStandIn().port()}/img/cover.png"
        // Wifi is the default network; individual tests switch it with network().
        network(ConnectivityManager.TYPE_WIFI, 0)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    @After
    fun tearDown() = player.releasePlayer()

    @Test
    fun playsPausesResumesAndReleases() {
        val service = Router.getService(PlayerExportService::class.java, "/player")
        // Router's lookup under /player returns the same instance as PlayerProvider.
        assertSame(service, player)
        // The duration query gives the clip length in ms, as the 10 s clip of the statistics test
        // shows.
        play("https://cdn.example/v.mp4?duration=60000")
        assertTrue(service.isPlaying() && service.isPlayerViewAttached())
        assertEquals(cover, mediaController().coverUrl)

        service.pause()
        settle()
        assertFalse(service.isPlaying())
        // Pausing shows the play icon over the video.
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.iv_play)!!.visibility)
        val pausedAt = service.getPlayPosition()
        idle(2)
        // The position stays where it paused while 2 s pass on the clock.
        assertEquals(pausedAt, service.getPlayPosition())

        service.resume()
        settle()
        idle(2)
        // After resuming and 2 s more, the position has moved past the paused one.
        assertTrue(service.isPlaying() && service.getPlayPosition() > pausedAt)

        service.releasePlayerView()
        assertFalse(service.isPlayerViewAttached())
        // Releasing the player view also empties the container.
        assertEquals(0, container.childCount)
    }

    @Test
    fun preCachesHttpUrlsOnlyOnWifi() {
        // On a mobile network, the first pre-cache call logs no updateCacheUri.
        network(ConnectivityManager.TYPE_MOBILE, 13)
        player.preCacheVideo("https://cdn.example/a.mp4")
        network(ConnectivityManager.TYPE_WIFI, 0)
        player.preCacheVideo("https://cdn.example/b.mp4", "file:///sdcard/c.mp4")
        // ShadowLog keeps the player's log lines under tag wlm. The exact one-item list shows that
        // only the wifi call with the https URL was cached, and the file URL was skipped.
        val cached = ShadowLog.getLogsForTag("wlm").map { it.msg }.filter { "updateCacheUri" in it }
        assertEquals(listOf("MediaPlayer# updateCacheUri: [https://cdn.example/b.mp4]"), cached)
    }

    @Test
    fun playStatisticsReachTheTracker() {
        val server = useServerStandIn()
        val before = server.requests().size
        val (stat, task) = trackPlay("v-stat", "https://cdn.example/s.mp4")
        // No cover: its fade-in, once loaded, runs frames that move the clock while the play is timed.
        play("https://cdn.example/s.mp4?duration=10000", cover = null)
        // Three seconds of play before the pause.
        idle(3)
        player.pause()
        settle()
        // Removing the listener ends the tracked play, which starts the reports waited for below.
        PlaybackListenerDispatcher.getInstance().removeListener(task)

        assertEquals(1, stat.pauseCount)
        // The paused 3 s give 3000 ms, and 3000 of 10000 ms is 300 per mille; the range up to 305
        // allows a tick landing slightly later.
        assertEquals(3000L, stat.playDuration)
        assertTrue(stat.progress in 300..305) // per mille of the 10 s clip, at the last one-second tick
        fun sent() = server.requests().drop(before).filter { it.path == "/tracker" }
        // Waits for both the play record with type 3 and the event whose e_x carries a percent of
        // 0.3.
        waitUntil { sent().any { "\"type\":3" in it.param("rc_items").orEmpty() } && sent().any { "\"percent\":0.3" in it.param("e_x").orEmpty() } }
    }

    @Test
    fun aPlayLeftBeforeAnyProgressReportsZeroPercent() {
        val server = useServerStandIn()
        val before = server.requests().size
        val (stat, task) = trackPlay("v-quick", "https://cdn.example/q.mp4")
        // Swiped away before the first progress tick, so the clip length is not known yet.
        PlaybackListenerDispatcher.getInstance().removeListener(task)
        fun report() = server.requests().drop(before).filter { it.path == "/tracker" }
            .mapNotNull { it.param("e_x") }.firstOrNull { "v-quick" in it }
        waitUntil { report() != null }
        // With no clip length known yet, the percent is exactly zero.
        assertEquals(0.0, JsonParser.parseString(report()).asJsonObject["percent"].asDouble, 0.0)
    }

    @Test
    fun badSourceShowsTheErrorTip() {
        // A source that is not a URL fails to load and brings up the error tip.
        play("not a url")
        val tip = container.findViewById<View>(SdkR.id.fl_error_tip_layout) as FrameLayout
        assertTrue(tip.getChildAt(0) is CustomPlayerError)
        assertEquals("视频加载失败，点击重试", tip.findViewById<TextView>(R.id.tv_error_tips)!!.text)
    }

    @Test
    fun startUpSchedulesThePlayerSdkInit() {
        val scheduled = mutableListOf<Runnable>()
        // The handler records every Runnable handed to an Rx scheduler and returns it unchanged,
        // so scheduling still happens; reset() removes it so later tests are not affected.
        RxJavaPlugins.setScheduleHandler { scheduled += it; it }
        Router.getAllServices(ApplicationInitListener::class.java).filterIsInstance<PlayerAppInitializer>().single()
            .onApplicationInit(RuntimeEnvironment.getApplication())
        RxJavaPlugins.reset()
        assertTrue(PlayerInitTask in scheduled)
    }

    /** Registers a play record for [id], heard through the app's own track task. */
    private fun trackPlay(id: String, url: String): Pair<O2OExposureParam, PlayerTrackTask> {
        // The play record is built from JSON with the stock id and path the tracker reports.
        val stat = GsonUtils.fromJson("{\"stockId\":\"$id\",\"path\":\"recommend\"}", O2OExposureParam::class.java)
        ExposureTracker.getInstance().registerPlay(stat)
        val task = PlayerTrackTask(id, url, null, 0L, false, true)
        PlaybackListenerDispatcher.getInstance().addListener(task)
        return stat to task
    }

    /**
     * The cover defaults to the field set in setUp; the statistics test passes null.
     */
    private fun play(url: String, cover: String? = this.cover) {
        val request = PlayerRequestBuilder().withVideoUrl(url).withCover(cover)
            .withWidth(720).withHeight(1280).withAutoPlay(true)
        player.play(container.context as Activity, request, container)
        // The system hands the texture view its surface once it is drawn.
        val texture = container.findViewById<TextureView>(SdkR.id.player_video_surface_view)
        // Calls the listener by hand with a new SurfaceTexture at the request's 720 by 1280 size.
        texture!!.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280)
        settle()
    }

    private fun mediaController() = container.findViewById<View>(SdkR.id.iv_player_cover)!!.parent as MediaController

    private fun network(type: Int, subtype: Int) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED)
        )
    }

    private fun idle(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        settle()
    }

    /** Runs the player's work thread and the main looper until both are idle. */
    private fun settle() = repeat(4) {
        // Only live loopers other than the main one are idled; runCatching keeps a quitting looper
        // from failing the test.
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() && it.thread.isAlive }
            .forEach { runCatching { shadowOf(it).idle() } } // a looper left by an earlier test may be quitting
        shadowOf(Looper.getMainLooper()).idle()
    }
}
