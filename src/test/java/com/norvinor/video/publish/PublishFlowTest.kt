/*
 * Drives the video publishing screens under Robolectric against a media store answered by
 * FakeMediaStore, a 2048-byte video file in the cache directory and a bitmap frame registered for
 * that file. Every screen a test opens goes through open(), which keeps its controller in screens.
 * After each test, leave() pauses those screens and waits until the server has received a
 * /stayTime/record request made after the pause. It then stops and destroys the screens and
 * releases the player. The first test walks the newer flow from the publish screen through the
 * picker and preview and back to publish, then checks what the server stored and the author's
 * works list. The other tests each check a single screen: the preview's engine state on back, and
 * the results returned by the older picker and the older clip screen.
 */
package com.norvinor.video.publish

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import appserver.PublishEndpoints
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.feedlist.common_recycler_layout.LoadingRecyclerLayout
import com.norvinor.video.publish.clip.ClipVideoActivity
import com.norvinor.video.publish.media_select.AlbumListFragment
import com.norvinor.video.publish.media_select.MediaSelectActivity
import com.norvinor.video.setting.loginNewUser
import com.norvinor.video.setting.logout
import com.norvinor.video.useServerStandIn
import com.norvinor.video.user.fragment.UserFeedListFragment
import com.norvinor.video.user.host
import com.norvinor.video.user.rows
import com.norvinor.video.waitUntil
import com.xiaomi.bn.post.publish.StreamingContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.belralin.playersdk.videoplayer.player.PlayerManager
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PublishFlowTest {

    /** The device's media store: a picture and a 12 s video, answering the type the query asks for. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers two shapes of query. A projection that contains DURATION gets one row holding
         * 12000, so it must project exactly that one column, because MatrixCursor.addRow throws
         * when the row length differs from the column count. Any other query must project the five
         * columns in the order of the rows below and must pass non-null selection args.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            val cursor = MatrixCursor(p)
            if (p!!.contains(MediaStore.Video.Media.DURATION)) {
                cursor.addRow(arrayOf<Any>(12000))
                return cursor
            }
            val rows = listOf(
                arrayOf<Any>(100L, "a.jpg", 1, picture.path, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                arrayOf<Any>(200L, "clip.mp4", 2, video.path, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO))
            // A row is kept when its media type, as text, is one of the selection args. A query
            // for the video type alone returns only clip.mp4, which is why the newer picker shows
            // one item; the older picker shows two, so it gets both rows.
            rows.filter { a!!.contains(it[4].toString()) }.forEach { cursor.addRow(it) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * These are getters, so each read builds the File against the application current at that
         * moment rather than one captured when the class loaded.
         */
        val video: File get() = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4")
        val picture: File get() = File(RuntimeEnvironment.getApplication().cacheDir, "a.jpg")
    }

    @Before
    fun setUp() {
        useServerStandIn()
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        // These 2048 bytes reappear as the size the server records for the published video.
        video.writeBytes(ByteArray(2048) { it.toByte() })
        picture.writeBytes(ByteArray(16))
        // Registering under MediaStore.AUTHORITY routes the screens' media-store queries to
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // Gives the retriever a frame at time 0 for the video path, so frame extraction from the
        // file has a bitmap to return.
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // Granted before any screen starts, so the screens' checks for this permission pass.
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Advances the main looper's clock by ms and runs whatever becomes due; with the default 0 it
     * runs only tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Holds the controllers of every screen opened through open(), in opening order, for leave()
     * to shut down.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    /**
     * Runs the activity through create, start and resume with setup() and records its controller;
     * a null intent lets Robolectric build a default one.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(screen, intent).setup().also { screens.add(it) }

    /** Leaves the screens, as the user would, and waits for the page-time upload of the last one shown. */
    @After
    fun leave() {
        val server = AppServer.get()
        // Only requests that arrive after this count are searched, so a page-time upload sent
        // earlier in the test cannot satisfy the wait.
        val before = server.requests().size
        screens.forEach { it.pause() }
        waitUntil { server.requests().drop(before).any { it.path == "/stayTime/record" } }
        // The screens close, releasing what they hold of the process-wide player.
        screens.forEach { it.stop().destroy() }
        PlayerManager.releaseAll()
    }

    @Test
    fun videoPickedClippedAndPublishedWithATopicIsListedUnderTheAuthorsWorks() {
        // A fresh user for each run means videosOf(userId) holds only this test's post, which is
        // what lets single() succeed.
        val userId = loginNewUser()
        val publishing = open(PublishActivity::class.java)
        val publish = publishing.get()
        publish.findViewById<View>(R.id.roundedImageView)!!.performClick()

        // The picker lists the videos of the media store.
        val pick = nextStarted(publish)
        // Robolectric only records a started activity, so the test opens the picker itself with
        // the same intent.
        assertEquals(MediaSelectActivity::class.java.name, pick.component!!.className)
        val picker = open(MediaSelectActivity::class.java, pick).get()
        lateinit var grid: RecyclerView
        // The grid is looked up again on each attempt. The wait ends once the adapter holds the
        // one video and its row is laid out, so the row can be tapped.
        waitUntil {
            idle(100)
            grid = picker.supportFragmentManager.fragments.filterIsInstance<AlbumListFragment>().first().view as RecyclerView
            grid.adapter!!.itemCount == 1 && grid.childCount == 1
        }
        grid.getChildAt(0).performClick()

        // The preview goes on to the publish screen with the whole video.
        val clip = nextStarted(picker)
        // The picker passes the whole duration: 12000 ms from FakeMediaStore times 1000 gives
        // 12,000,000 as trim_out, the same value the server later stores as trimOut.
        assertEquals(12000L * 1000, clip.getLongExtra("trim_out", 0))
        val preview = open(ClipVideoActivity::class.java, clip).get()
        preview.findViewById<View>(R.id.qmui_topbar_item_right)!!.performClick()
        // Delivers the preview's intent to the already open publish activity as a new intent,
        // instead of opening a second publish screen.
        publishing.newIntent(nextStarted(preview))
        // A visible delete button shows that the publish screen took the video.
        assertEquals(View.VISIBLE, publish.findViewById<View>(R.id.iv_delete)!!.visibility)

        // A topic from the server's list.
        publish.findViewById<View>(R.id.tv_topic)!!.performClick()
        idle()
        // The topic tap adds the list as a dialog fragment tagged "topic"; the idle() before this
        // lets that fragment transaction run.
        val dialog = publish.supportFragmentManager.findFragmentByTag("topic") as TopicListDialogFragment
        val topics = dialog.requireView().findViewById<LoadingRecyclerLayout>(R.id.topic_list)!!.commonRecyclerView
        // Waits until at least three rows are laid out, then picks the second row (child 1), whose
        // name the topic button must then show.
        waitUntil { idle(); topics.childCount >= 3 }
        topics.getChildAt(1).findViewById<View>(R.id.tv_pick)!!.performClick()
        assertEquals("今天吃什么", publish.findViewById<TextView>(R.id.tv_topic)!!.text.toString())

        publish.findViewById<EditText>(R.id.et_text)!!.setText("周末的早餐")
        publish.findViewById<View>(R.id.qmui_topbar_item_right)!!.performClick()
        // The upload finishes later, so the wait polls the server's record of this user's videos.
        waitUntil { PublishEndpoints.videosOf(userId).isNotEmpty() }
        val posted = PublishEndpoints.videosOf(userId).single()
        assertEquals("topic-food", posted.get("topicId").asString)
        assertEquals("周末的早餐", posted.get("text").asString)
        assertEquals(12000000L, posted.get("trimOut").asLong)
        // The stored size matches the 2048 bytes written to the file in setUp.
        assertEquals(2048, posted.get("size").asInt)
        // The author's works tab lists the post.
        val works = UserFeedListFragment().apply { arguments = Bundle().apply { putString("page_channel", "作品") } }
        screens.add(host(works))
        // Loads the first page for this user; the wait passes only when the list shows exactly the
        // posted video's id.
        works.resetPage(userId, false)
        works.getDetailListInfo()
        waitUntil { rows(works.view) == listOf(posted.get("videoId").asString) }
        // Logs out and waits for the logout request and the remaining background work before
        // leave() runs.
        logout(AppServer.get())
    }

    @Test
    fun leavingThePreviewLeavesItsTimelineStopped() {
        // Opens the preview directly, with the file path and the same 12,000,000 trim end the
        // picker would pass.
        val intent = Intent(RuntimeEnvironment.getApplication(), ClipVideoActivity::class.java)
            .putExtra("original_path", video.path).putExtra("trim_out", 12000L * 1000)
        val preview = open(ClipVideoActivity::class.java, intent)
        // The engine is read from its provider after the preview has started, and its state is
        // compared before and after leaving.
        val engine = StreamingContextProvider.provide()!!
        assertEquals(3, engine.streamingEngineState)
        // Back closes the preview; its pause comes after the close has stopped the timeline.
        preview.get().onBackPressed()
        preview.pause()
        assertEquals(0, engine.streamingEngineState)
    }

    @Test
    fun olderPickerReturnsAVideoWithinThePublishLengthWithItsCoverUnclipped() {
        // This is the older picker in the activity package, a different class from the imported
        // MediaSelectActivity.
        val picker = open(com.norvinor.video.publish.activity.MediaSelectActivity::class.java).get()
        val grid = picker.findViewById<RecyclerView>(R.id.image_recycler_view)!!
        // Both media-store rows, the picture and the video, appear in this picker.
        waitUntil { idle(); grid.childCount == 2 }
        grid.getChildAt(0).performClick()
        // The tap finishes the picker only after queued work runs, so the result is read once the
        // picker is finishing.
        waitUntil { idle(); picker.isFinishing }
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Here the length comes back in milliseconds, 12000 as FakeMediaStore gives it, unlike the
        // 12,000,000 trim_out of the newer flow.
        assertEquals(12000L, result.getLongExtra("edited_video_right_time", 0))
        assertTrue(File(result.getStringExtra("edited_video_thumb")!!).name.endsWith(".jpg"))
    }

    @Test
    fun olderClipScreenConfirmedUntouchedKeepsTheWholeShortVideo() {
        // Sets the metadata the clip screen can read from the file: 40000 ms long, 320 by 240.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "40000")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        val intent = Intent().putExtra("clip_video_path", video.path)
        val clip = open(com.norvinor.video.publish.activity.ClipVideoActivity::class.java, intent).get()
        // Confirming without moving the range returns 0 to 40000, the full length.
        clip.findViewById<View>(R.id.tv_confirm_clip)!!.performClick()
        assertEquals(0L, shadowOf(clip).resultIntent.getLongExtra("edited_video_left_time", -1))
        assertEquals(40000L, shadowOf(clip).resultIntent.getLongExtra("edited_video_right_time", 0))
    }
}
