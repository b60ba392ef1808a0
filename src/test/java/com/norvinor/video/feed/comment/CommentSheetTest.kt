package com.norvinor.video.feed.comment

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView
import com.google.gson.Gson
import appserver.AppServer
import com.galbelix.account.UserAccountManager
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.feed.R
import com.norvinor.video.feed.comment.model.Comment
import com.norvinor.video.feed.comment.model.CommentExpand
import com.norvinor.video.feed.comment.vo.AuthorDescCommentViewObject
import com.norvinor.video.feed.comment.vo.CommentReplyViewObject
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.setting.logout
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitForIoWork
import com.norvinor.video.waitUntil
import com.uber.autodispose.ScopeProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The comment sheet of video v1 against the server stand-in, logged in as 10001. */
@RunWith(RobolectricTestRunner::class)
class CommentSheetTest {
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var sheet: CommentDialogFragment

    @Before
    fun openSheet() {
        useServerStandIn()
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the sheet.
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val video = Gson().fromJson("""{"videoId":"v1","desc":"清晨的海边","authorInfo":{"userId":"10002","nickname":"阿青"}}""", Video::class.java)
        sheet = CommentDialogFragment.newInstance(video, 0, null)
        // An unbound AutoDispose scope keeps the sheet's subscriptions alive no matter what the
        // bare activity's lifecycle does.
        sheet.scopeProvider = ScopeProvider.UNBOUND
        sheet.showSafely(controller.get().supportFragmentManager, CommentDialogFragment.TAG)
        // More than one row means the comment page has arrived behind the description row at index
        // 0.
        waitUntil { sheet.dialog != null && rows().size > 1 }
    }

    @After
    fun close() {
        sheet.dismissSafely()
        controller.pause().stop().destroy()
        // Clearing the account prefs keeps the login from leaking into the next test.
        AccountPrefs.clear()
    }

    private fun list() = sheet.dialog!!.findViewById<CommonRecyclerViewEx>(R.id.common_recycler_view)!!
    /**
     * Maps each view object to its data, so the result mixes Comment and CommentExpand entries in
     * adapter order.
     */
    private fun rows() = list().adapter.items.map { it.data }
    /**
     * Returns -1 when no Comment has that id, as indexOfFirst does.
     */
    private fun indexOf(id: String) = rows().indexOfFirst { (it as? Comment)?.commentId == id }

    private fun row(index: Int): View {
        list().scrollToPosition(index)
        // Idling the main looper lets the list lay out the scrolled-to row.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // would then fail the test.
        shadowOf(Looper.getMainLooper()).idle()
        return list().findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Sends text from the input dialog that the tapped view opened. */
    private fun send(opener: () -> Unit, text: String): EditText {
        opener()
        // The input dialog is taken to be the latest one shown, so opener must show it before this
        // line runs.
        val input = ShadowDialog.getLatestDialog()
        val field = input.findViewById<EditText>(R.id.et_input)!!
        // The post button must start disabled while the field is still empty.
        assertFalse(input.findViewById<Button>(R.id.btn_post)!!.isEnabled)
        field.setText(text)
        input.findViewById<Button>(R.id.btn_post)!!.performClick()
        // The field is returned so a caller can read its hint after posting.
        return field
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text, or
     * null when no view matches.
     */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun listsTheDescriptionHotCommentCommentsInlineRepliesAndTheExpandRow() {
        // Row 0 is the author's description shown as a Comment, and row 1 is c1.
        assertTrue(list().adapter.items[0] is AuthorDescCommentViewObject)
        assertEquals("清晨的海边", (rows()[0] as Comment).text)
        assertEquals("c1", (rows()[1] as Comment).commentId)
        val c2 = indexOf("c2")
        // c2's first two replies sit right under it. The row after them is the expand entry, which
        // counts the 2 replies not yet loaded.
        assertEquals(listOf("c2r1", "c2r2"), rows().subList(c2 + 1, c2 + 3).map { (it as Comment).commentId })
        assertTrue(list().adapter.items[c2 + 1] is CommentReplyViewObject)
        assertEquals(2, (rows()[c2 + 3] as CommentExpand).remaining)
        // The reply's text is shown with a prefix naming the user it answers.
        assertEquals("回复 阿青：谢谢，下次去看看", row(c2 + 2).findViewById<TextView>(R.id.item_comment_text)!!.text.toString())
    }

    @Test
    fun aPostedCommentIsShownFirstAndListedByTheServer() {
        // nanoTime keeps the text unique, so the later server check cannot match an earlier post.
        val text = "评论" + System.nanoTime()
        send({ sheet.dialog!!.findViewById<View>(R.id.tv_comment_input)!!.performClick() }, text)
        waitUntil { (rows()[1] as? Comment)?.text == text }
        assertTrue((rows()[1] as Comment).commentId!!.startsWith("p"))
        // Empty cursor arguments fetch the first page, where the newest comment comes first.
        assertEquals(text, CommentApi.api.getCommentList("v1", "", "").blockingFirst().data.commentList[0].text)
    }

    /** Past the last page, a tap on the footer that tells so adds nothing. */
    @Test
    fun aTapOnTheEndFooterLoadsNoPageAgain() {
        // Eleven comments are posted straight through the API on v12, so that video's list runs
        // past one page.
        repeat(11) { CommentApi.api.postComment("v12", null, "第${it}条").blockingFirst() }
        // The sheet is opened again on another video, as the feed does.
        sheet.dismissSafely()
        // Idling lets the dismissal finish before the same fragment is bound and shown again.
        shadowOf(Looper.getMainLooper()).idle()
        sheet.bindVideo(Gson().fromJson("""{"videoId":"v12","authorInfo":{"userId":"10002"}}""", Video::class.java), 0)
        sheet.showSafely(controller.get().supportFragmentManager, CommentDialogFragment.TAG)
        waitUntil { sheet.dialog != null && rows().size > 1 }
        // Scrolling down to the footer loads the next page, then tells that no more come.
        waitUntil { list().scrollToPosition(list().adapter.itemCount - 1); list().footerView.status == LoadMoreFooterView.Status.full }
        // The row count at the moment the footer reads full is kept for comparison after the tap.
        val shown = rows().size
        assertTrue(shown > 11)
        list().footerView.performClick()
        // Lets any request the tap might start finish before the row count is compared.
        waitForIoWork()
        assertEquals(shown, rows().size)
    }

    @Test
    fun theFirstCommentOfTheDayCreditsTheTaskAwardOnce() {
        // A new user, who has not commented today; the login's own award is in before the count.
        UserAccountManager.getInstance().loginWithWechat("comment-" + System.nanoTime()).blockingFirst()
        // Waiting here lets the login's own award land before the starting balance is read.
        waitForIoWork()
        fun balance() = CoinRewardManager.loadMultiAwardStatus().blockingFirst().data.myCoin
        val before = balance()
        for (text in listOf("第一条", "第二条")) {
            send({ sheet.dialog!!.findViewById<View>(R.id.tv_comment_input)!!.performClick() }, text)
            waitUntil { (rows()[1] as? Comment)?.text == text }
            // Both comments are checked against before + 10: the first one adds the award, and the
            // second must add nothing. The comment's text serves as the assertion message.
            assertEquals(text, before + 10, balance())
        }
        logout(AppServer.get())
    }

    @Test
    fun aReplyGoesRightUnderItsCommentAndIsListedAsItsReply() {
        val c3 = indexOf("c3")
        val text = "回复" + System.nanoTime()
        // An ACTION_UP at 0,0 with no matching DOWN is sent to c3's row to open the reply input.
        val field = send({ row(c3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0)) }, text)
        // The hint names the author of c3, which shows the input is a reply to that comment.
        assertEquals("回复 " + (rows()[c3] as Comment).userName, field.hint.toString())
        // The reply is inserted directly under c3, not at the top of the list.
        waitUntil { (rows()[c3 + 1] as? Comment)?.text == text }
        assertEquals("c3", (rows()[c3 + 1] as Comment).parentCommentId)
        assertTrue(CommentApi.api.getReplyList("v1", "c3", "", "").blockingFirst().data.commentList.any { it.text == text })
    }

    @Test
    fun expandLoadsTheOtherRepliesAndCollapseTakesThemAwayAgain() {
        // The expand row keeps its position: loaded replies take its place, and the row that
        // follows them is the collapse entry.
        val expand = rows().indexOfFirst { it is CommentExpand }
        val collapsed = rows()
        // Two rounds show that a collapse restores the list exactly, so a second expand loads the
        // same two replies again.
        repeat(2) {
            row(expand).performClick()
            // Once c2r3 and c2r4 fill expand and expand + 1, the entry at expand + 2 is a
            // CommentExpand in the COLLAPSE state.
            waitUntil { (rows().getOrNull(expand + 2) as? CommentExpand)?.state == CommentExpand.ExpandState.COLLAPSE }
            assertEquals(listOf("c2r3", "c2r4"), rows().subList(expand, expand + 2).map { (it as Comment).commentId })
            row(expand + 2).performClick()
            assertEquals(collapsed, rows())
            // After collapsing, the row at expand is again an expand entry tied to c2.
            assertEquals("c2", (rows()[expand] as CommentExpand).commentId)
        }
    }

    @Test
    fun theFirstLikeAsksOnceThenTheLikeIsCountedByTheServer() {
        // Clearing the flag makes this the first like, so it is expected to ask for confirmation.
        CommonPrefs.putBoolean("show_comment_reward", false)
        val c2 = indexOf("c2")
        val comment = rows()[c2] as Comment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row(c2).findViewById<View>(R.id.item_comment_like_count)!!.performClick()
        // The confirm button is found by its label anywhere in the latest dialog's view tree.
        find(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        waitUntil { comment.liked }
        // The count rises to 2 on the same Comment object that the row holds.
        assertEquals(2L, comment.likeCount)
        // The flag is set once the first like has been confirmed.
        assertTrue(CommonPrefs.getBoolean("show_comment_reward", false))
        assertTrue(CommentApi.api.getCommentList("v1", "", "").blockingFirst().data.commentList.first { it.commentId == "c2" }.liked)
        assertTrue(row(c2).findViewById<View>(R.id.item_comment_like_count)!!.isSelected)
    }
}
