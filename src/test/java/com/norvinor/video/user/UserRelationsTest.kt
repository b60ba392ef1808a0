/*
 * Robolectric tests of the relation lists. On the fans tab, one tap on a fan's follow button must
 * flip the button, the fan's isFollowedBy and the server's focus list for 10001. The liked-users
 * list must show exactly 10002. follows() reads the focus list straight from UserFeedService.
 */
package com.norvinor.video.user

import android.content.Intent
import com.galbelix.commonres.widget.FocusButton
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout
import com.galbelix.feedlist.info_stream_architecutre.InfoStreamFragmentBase
import com.norvinor.video.useServerStandIn
import com.norvinor.video.user.activity.LikedUserListActivity
import com.norvinor.video.user.activity.UserRelationListActivity
import com.norvinor.video.user.api.UserFeedService
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserRelationsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        useServerStandIn()
        logInAs10001()
    }

    @After
    fun tearDown() = forgetLogin()

    /**
     * blockingFirst holds the test thread until the first response arrives. The result is the user
     * ids of the "focus" list.
     */
    private fun follows(user: String) =
        UserFeedService.getInstance().getRelationList(user, "focus", "").blockingFirst().data.list.map { it.userId }

    @Test
    fun fansListFollowsAFanBack() {
        val me = UserInfo("10001", nickname = "小影", fansCount = 1)
        // The tab extra opens the fans tab. Focus is pager position 0 and fans position 1.
        val intent = Intent(app, UserRelationListActivity::class.java).putExtra("userInfo", me).putExtra("tab", "粉丝")
        val page = Robolectric.buildActivity(UserRelationListActivity::class.java, intent).setup()
        val root = page.get().window.decorView
        val focus = pager(root).findFragmentByPos(0) as InfoStreamFragmentBase
        val fans = pager(root).findFragmentByPos(1)!!.view as CommonRecyclerLayout
        // The test also waits for the focus tab's presenter to stop loading, so both tabs have
        // settled before the tap.
        waitUntil { rows(fans) == listOf("10002") && !focus.infoStreamPresenter.isLoading }
        val fan = fans.commonRecyclerView.adapter.getItemData(0) as UserInfo
        // The state before the tap is recorded, so the test holds whether 10002 was already
        // followed or not, and the check flips either way.
        val wasFollowed = fan.isFollowedBy
        // The holder is looked up afresh on each call. The result is null while row 0 has no
        // holder.
        fun button() = fans.commonRecyclerView.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<FocusButton>(R.id.btn_follow)
        tap(button()!!)
        waitUntil { button()?.isFollowed() == !wasFollowed }
        assertEquals(!wasFollowed, fan.isFollowedBy)
        // The server's focus list must agree with the flipped flag.
        assertEquals(!wasFollowed, "10002" in follows("10001"))
        page.pause().stop().destroy()
    }

    @Test
    fun likedUsersListsWhoLikedTheUsersVideos() {
        val intent = Intent(app, LikedUserListActivity::class.java).putExtra("userInfo", UserInfo("10001"))
        val page = Robolectric.buildActivity(LikedUserListActivity::class.java, intent).setup()
        // The list is the view of the fragment tagged LikedUserListFragment. The `!!` fails the
        // test when no such fragment was added.
        val list = page.get().supportFragmentManager.findFragmentByTag("LikedUserListFragment")!!.view
        waitUntil { rows(list) == listOf("10002") }
        page.pause().stop().destroy()
    }
}
