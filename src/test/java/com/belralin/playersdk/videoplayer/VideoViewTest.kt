/*
 * Runs a VideoView under Robolectric through play, pause, resume, completion, a bad URL, the
 * mobile-data prompt, controller toggling, seeking and a repeated play request. setUp installs
 * stub status views, a recording control panel and a mobile-data policy through VideoConfig. It
 * also adds a listener to the global PlaybackListenerDispatcher that records every reported state.
 * Tests start playback with play, which also hands the TextureView its surface. They then call
 * settle so the player's work looper and the main looper run what they have queued. The static
 * AskOnMobile.confirmed flag links NetTip to the policy and is reset before each test.
 */
package com.belralin.playersdk.videoplayer

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.belralin.playersdk.videoplayer.controller.BaseControlView
import com.belralin.playersdk.videoplayer.controller.MediaController
import com.belralin.playersdk.videoplayer.controller.VideoConfig
import com.belralin.playersdk.videoplayer.events.DefaultPlaybackListener
import com.belralin.playersdk.videoplayer.events.MobileNetPolicy
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher
import com.belralin.playersdk.videoplayer.player.PlayerManager
import com.belralin.playersdk.videoplayer.player.PlayerState
import com.belralin.playersdk.videoplayer.player.PlayerState.*
import com.belralin.playersdk.videoplayer.widget.StatusView
import com.belralin.playersdk.videoplayer.widget.VideoView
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** Status views and mobile-data policy a host app installs through VideoConfig. */
class ErrorTip(c: Context, m: MediaController) : StatusView(c, m) {
    /**
     * Every stub inflates simple_list_item_1, whose single TextView carries android.R.id.text1,
     * the id NetTip and the mobile test click.
     */
    override fun getLayoutId() = android.R.layout.simple_list_item_1
}

class CompleteTip(c: Context, m: MediaController) : StatusView(c, m) {
    override fun getLayoutId() = android.R.layout.simple_list_item_1
}

/** The "play on mobile data" tip: its button confirms and plays on. */
class NetTip(c: Context, m: MediaController) : StatusView(c, m) {
    override fun getLayoutId() = android.R.layout.simple_list_item_1

    /**
     * The lookup runs in the constructor, so the layout must already be inflated when StatusView's
     * constructor returns; the !! throws otherwise.
     */
    init {
        findViewById<View>(android.R.id.text1)!!.setOnClickListener {
            // The flag is set before togglePlayback, so AskOnMobile already allows mobile playback
            // when the play goes on.
            AskOnMobile.confirmed = true
            mediaController.togglePlayback()
        }
    }
}

/** A control panel that only records what the controller shows. */
class Controls(c: Context, m: MediaController) : BaseControlView(c, m) {
    /**
     * Starts true; the pause in controllerTogglePausesThenResumes must turn it false through
     * setPlayImage.
     */
    var shownPlaying = true
    override fun getLayoutId() = android.R.layout.simple_list_item_1
    override fun getControlPanel(): View = this
    override fun setPlayImage(isPlaying: Boolean) { shownPlaying = isPlaying }
    override fun setViewData(title: String?, subtitle: String?) {}
    override fun setPlayTimeContent(current: String, total: String) {}
    override fun updatePlayTime(time: String) {}
    override fun setSeekBar(progress: Int) {}
    override fun setProgressBarValue(bufferLength: Int, duration: Int) {}
    override fun setSoundState(soundEnabled: Boolean) {}
    override fun showBottomProgressBar(show: Boolean) {}
    override fun updateControllerView(isBottomControllerShow: Boolean) {}
    override fun initView() {}
    override fun initListener() {}
}

/**
 * VideoConfig receives this as a class, not an instance, so its answer lives in a companion field
 * that NetTip and setUp can reach.
 */
class AskOnMobile : MobileNetPolicy {
    override fun isMobileNetPlay() = confirmed

    companion object {
        var confirmed = false
    }
}

@RunWith(RobolectricTestRunner::class)
class VideoViewTest {
    /**
     * JUnit builds a new test instance per method, so each test starts with an empty list.
     */
    private val states = mutableListOf<PlayerState>()
    private val recorder = object : DefaultPlaybackListener() {
        override fun onStateChanged(state: PlayerState) {
            states += state
        }
    }
    private lateinit var activity: Activity
    private lateinit var view: VideoView

    @Before
    fun setUp() {
        // The companion flag outlives a test, so a confirmation from an earlier test must not let
        // this one play on mobile data without asking.
        AskOnMobile.confirmed = false
        // Wi-Fi by default; only mobileNetworkAsksFirstThenPlays switches to mobile, and it does
        // so before its first play.
        network(ConnectivityManager.TYPE_WIFI, 0)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = PlayerManager.getVideoView(activity)
        // The view builds these from the classes with the (Context, MediaController) constructor
        // each stub declares, and statusView() later finds them by type.
        view.applyConfig(
            VideoConfig().setErrorViewClass(ErrorTip::class.java)
                .setCompleteViewClass(CompleteTip::class.java)
                .setBufferingViewClass(NetTip::class.java)
                .setOverlayClass(AskOnMobile::class.java)
                .setControlViewClass(Controls::class.java)
        )
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        // The dispatcher is shared by every test, so tearDown removes the listener; otherwise
        // older recorders would keep collecting states.
        PlaybackListenerDispatcher.getInstance().addListener(recorder)
    }

    @After
    fun tearDown() {
        PlaybackListenerDispatcher.getInstance().removeListener(recorder)
        PlayerManager.releaseAll()
    }

    @Test
    fun playsPausesResumesAndCompletes() {
        play("https://cdn.example/v.mp4?duration=5000")
        // Right after play the start is only queued, so the state stays PRE_START until settle
        // runs that work.
        assertEquals(STATE_PRE_START, view.mediaState)
        settle()
        assertEquals(STATE_PLAYING, view.mediaState)

        view.pause()
        settle()
        assertEquals(STATE_PAUSED, view.mediaState)
        val pausedAt = view.currentPosition
        // Two seconds of main-looper time pass while paused, and the position must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(pausedAt, view.currentPosition)

        view.start()
        settle()
        assertEquals(STATE_RESUMED, view.mediaState)
        // Six seconds exceed the 5000 in the URL, so the play is expected to reach its end and
        // stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        settle()
        // STATE_PRE_START, seen through mediaState earlier, is not in the expected list; the
        // recorder must get exactly these states, in this order.
        assertEquals(listOf(STATE_STARTED, STATE_PLAYING, STATE_PAUSED, STATE_RESUMED, STATE_ENDED, STATE_STOPPED), states)
        assertTrue(statusView() is CompleteTip)
    }

    @Test
    fun badUrlShowsErrorTip() {
        play("not a url")
        settle()
        assertTrue(STATE_ERROR in states)
        assertTrue(statusView() is ErrorTip)
    }

    @Test
    fun mobileNetworkAsksFirstThenPlays() {
        network(ConnectivityManager.TYPE_MOBILE, 20) // 5G (NR)
        play("https://cdn.example/v.mp4")
        settle()
        // confirmed is still false, so AskOnMobile refuses mobile playback: the view stays IDLE
        // and shows the NetTip.
        assertEquals(STATE_IDLE, view.mediaState)
        val tip = statusView() as NetTip

        tip.findViewById<View>(android.R.id.text1)!!.performClick()
        settle()
        assertEquals(STATE_PLAYING, view.mediaState)
        // getChildAt returns null on an empty layer, so this checks that the tip was removed.
        assertEquals(null, statusView())
    }

    @Test
    fun controllerTogglePausesThenResumes() {
        play("https://cdn.example/v.mp4")
        settle()
        controller().togglePlayback()
        settle()
        assertEquals(STATE_PAUSED, view.mediaState)
        // Controls is the controller's first child; the pause must have passed false to
        // setPlayImage.
        assertFalse((controller().getChildAt(0) as Controls).shownPlaying)
        controller().togglePlayback()
        settle()
        assertEquals(STATE_RESUMED, view.mediaState)
    }

    @Test
    fun seekBarProgressIsPerMille() {
        play("https://cdn.example/v.mp4?duration=10000")
        settle()
        // Progress is per mille of max: 500 of 1000 is one half, and half of the URL's 10000 ms is
        // 5000 ms.
        val bar = SeekBar(activity).apply { max = 1000; progress = 500 }
        // Only the release of the thumb is simulated; the listener reads progress and max from the
        // bar it is given.
        controller().onSeekBarChangeListener.onStopTrackingTouch(bar)
        settle()
        assertEquals(5000L, view.currentPosition)
    }

    @Test
    fun playingTheSameUrlAgainBeforeItStartsKeepsThePlay() {
        // Hold the player's work thread so the second call comes before the native start has run.
        val work = ShadowLooper.getAllLoopers().filter { it.thread.name == "MediaPlayer" && it.thread.isAlive }
        // Paused loopers queue tasks without running them, so the first play's start is still
        // pending when the second call arrives.
        work.forEach { shadowOf(it).pause() }
        play("https://cdn.example/v.mp4")
        view.playVideo("https://cdn.example/v.mp4", 0)
        work.forEach { shadowOf(it).unPause() }
        settle()
        assertEquals(STATE_PLAYING, view.mediaState)
        // Exactly one STARTED and one PLAYING: the repeated URL must not start a second play.
        assertEquals(listOf(STATE_STARTED, STATE_PLAYING), states)
    }

    /**
     * The status layer sits directly inside the MediaController; the cast fails the test if the
     * layout nests it differently.
     */
    private fun controller() = statusLayer().parent as MediaController

    private fun play(url: String) {
        view.playVideo(url, 0)
        // The system hands the texture view its surface once it is drawn.
        val texture = view.findViewById<TextureView>(R.id.player_video_surface_view)
        // Robolectric draws nothing, so the listener is called by hand with a 720 by 1280 size
        // after playVideo; the !! fails if no listener is set by then.
        texture!!.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280)
    }

    private fun statusLayer() = view.findViewById<FrameLayout>(R.id.fl_error_tip_layout)!!

    private fun statusView() = statusLayer().getChildAt(0)

    private fun network(type: Int, subtype: Int) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Installs a connected network of the given type and subtype as the active one in the
        // shadow ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED)
        )
    }

    /** Runs the player's work thread and the main looper until both are idle. */
    private fun settle() = repeat(4) {
        // Picks every live looper except the main one, which includes the MediaPlayer work thread.
        // Four rounds let work that one looper posts to the other, and back again, also run.
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() && it.thread.isAlive }
            .forEach { shadowOf(it).idle() }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
