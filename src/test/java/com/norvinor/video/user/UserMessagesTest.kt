package com.norvinor.video.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.feedlist.common_recycler_layout.LoadingRecyclerLayout
import com.norvinor.video.feed.VideoListActivity
import com.norvinor.video.feed.closeScreens
import com.norvinor.video.feed.feed
import com.norvinor.video.feed.open
import com.norvinor.video.feed.videoIds
import com.norvinor.video.feed.waitUntilPlaying
import com.norvinor.video.useServerStandIn
import com.norvinor.video.user.activity.MessageListActivity
import com.norvinor.video.user.model.MessageLikedRecord
import com.norvinor.video.user.model.MessageRecord
import com.norvinor.video.waitForIoWork
import com.norvinor.video.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserMessagesTest {

    @Before
    fun setUp() {
        useServerStandIn()
        logInAs10001()
    }

    @After
    fun tearDown() {
        // A page's time on show is uploaded on the io thread when it pauses; it must not reach the
        // next test's app, whose first request fixes the log service's address for the process.
        waitForIoWork()
        forgetLogin()
    }

    @Test
    fun messagesListRepliesAndLikesPageByPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageListActivity::class.java)
            .putExtra("reply_num", 3).putExtra("like_num", 2)
        val page = Robolectric.buildActivity(MessageListActivity::class.java, intent).setup()
        val root = page.get().window.decorView
        val replies = pager(root).findFragmentByPos(0)!!.view as LoadingRecyclerLayout
        val likes = pager(root).findFragmentByPos(1)!!.view as LoadingRecyclerLayout
        // Three replies in pages of two; the likes are the favourites 10002 gave 10001's videos.
        waitUntil { rows(replies).size == 3 && rows(likes).size == 2 }
        assertEquals(listOf("夜景拍得真稳！", "看饿了，明天就试试", "是哪个球场？"), rows(replies).map { (it as MessageRecord).reply.text })
        assertEquals(listOf("v2", "v4"), rows(likes).map { (it as MessageLikedRecord).video!!.feedId })
        assertEquals("阿青", (rows(likes)[0] as MessageLikedRecord).nickname)
        // The quoted comment shows unless it was deleted since.
        val list = replies.commonRecyclerView
        fun quoted(position: Int): String {
            val holder = list.adapter.createViewHolder(list, list.adapter.getItemViewType(position))
            list.adapter.bindViewHolder(holder, position)
            return holder.itemView.findViewById<TextView>(R.id.tv_comment_receiver_content)!!.text.toString()
        }
        assertEquals("第一次拍延时，求建议", quoted(0))
        assertEquals("该评论已删除", quoted(2))
        // A reply is written in the feed's comment input and posted under the comment replied to.
        val first = rows(replies)[0] as MessageRecord
        val holder = list.adapter.createViewHolder(list, list.adapter.getItemViewType(0))
        list.adapter.bindViewHolder(holder, 0)
        holder.itemView.findViewById<View>(R.id.tv_comment_reply)!!.performClick()
        val input = ShadowDialog.getLatestDialog()
        val field = input.findViewById<EditText>(R.id.et_input)!!
        assertEquals("回复 " + first.sender!!.nickname, field.hint.toString())
        field.setText("谢谢")
        input.findViewById<View>(R.id.btn_post)!!.performClick()
        waitUntil { AppServer.get().last("/api/v1/comment/add")?.param("text") == "谢谢" }
        assertEquals(first.comment.replyId, AppServer.get().last("/api/v1/comment/add")!!.param("commentId"))
        // A reload starts from the first page again.
        replies.reload()
        waitUntil { rows(replies).size == 3 }
        assertEquals("夜景拍得真稳！", (rows(replies)[0] as MessageRecord).reply.text)
        // The reply is the newest of the replied user's messages.
        AccountPrefs.setUserId("10002")
        AccountPrefs.setBusinessToken("token-10002")
        replies.reload()
        waitUntil { (rows(replies).firstOrNull() as MessageRecord?)?.reply?.text == "谢谢" }
        assertEquals("小影", (rows(replies)[0] as MessageRecord).sender!!.nickname)
        page.pause().stop().destroy()
    }

    @Test
    fun tappingAMessageRowsVideoPlaysIt() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(MessageListActivity::class.java, Intent(app, MessageListActivity::class.java)).setup()
        // The first reply and the first like are both about 10001's v2.
        for (tab in 0..1) {
            val list = (pager(page.get().window.decorView).findFragmentByPos(tab)!!.view as LoadingRecyclerLayout).commonRecyclerView
            waitUntil { list.adapter.items.isNotEmpty() }
            val holder = list.adapter.createViewHolder(list, list.adapter.getItemViewType(0))
            list.adapter.bindViewHolder(holder, 0)
            tap(holder.itemView)
            val feed = open(VideoListActivity::class.java, shadowOf(app).nextStartedActivity).get().feed()
            waitUntil { feed.videoIds == listOf("v2") }
            feed.waitUntilPlaying(0)
            closeScreens()
        }
        page.pause().stop().destroy()
    }
}
