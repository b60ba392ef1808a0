/*
 * Robolectric tests of the profile pages, run against the server that useServerStandIn sets up,
 * with 10001 logged in before each test and forgotten after. Each test builds a mine tab, a
 * UserActivity, the home user fragment or a lone series tab, and hosts it. It waits with waitUntil
 * until the lists have loaded, then reads tab rows through tabRows and fields through text(). It
 * ends by driving the host through pause, stop and destroy. Tab 0 holds works, tab 1 favourites
 * and tab 2 series.
 */
package com.norvinor.video.user

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import appserver.AppServer
import com.galbelix.commonbase.device.CommonPrefs
import com.norvinor.video.coin.manager.CoinRewardManager
import com.norvinor.video.setting.loginNewUser
import com.norvinor.video.setting.logout
import com.norvinor.video.useServerStandIn
import com.norvinor.video.user.activity.UserActivity
import com.norvinor.video.user.export.model.UserBridge
import com.norvinor.video.user.export.router.UserModuleProvider
import com.norvinor.video.user.fragment.UserFeedListFragment
import com.norvinor.video.user.fragment.UserFragment
import com.norvinor.video.waitUntil
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserPagesTest {

    @Before
    fun setUp() {
        // The server routes are set up first, then the account manager is given 10001 with its
        // seeded token.
        useServerStandIn()
        logInAs10001()
    }

    @After
    fun tearDown() = forgetLogin()

    /**
     * The `!!` fails the test when the view has no such id.
     */
    private fun text(profile: android.view.View, id: Int) = profile.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun mineTabShowsTheLoggedInUserWithWorksFavouritesAndSeries() {
        val fragment = UserModuleProvider.userModuleApi!!.mineFragment.newInstance()
        val host = host(fragment)
        val profile = fragment.requireView()
        // Works: the user's own series above the videos, the second page loaded as the list is short
        // (other tests' posts and likes come after the seeded ones).
        waitUntil { tabRows(profile, 0).take(5) == listOf("s1", "v2", "v4", "v6", "v8") && tabRows(profile, 1).size >= 4 }
        // Only the first four are compared, since favourites added by other tests follow the
        // seeded ones.
        assertEquals(listOf("v1", "v3", "v5", "v7"), tabRows(profile, 1).take(4))
        assertEquals(listOf("s1"), tabRows(profile, 2))
        assertEquals("小影", text(profile, R.id.tv_name))
        assertEquals("北京 北京", text(profile, R.id.tv_location))
        host.pause().stop().destroy()
    }

    @Test
    fun aNewWechatUsersMineTabShowsItsProfileWithTheDailyLoginAward() {
        // The 10001 login is dropped first, so that loginNewUser's account is the one the mine tab
        // shows.
        forgetLogin()
        val userId = loginNewUser()
        // The feed loads the coin config on a login, which reports the day's activity.
        CoinRewardManager.loadRewardConfig()
        // A non-zero login_track_time shows that the day's activity was reported before the
        // fragment is built.
        waitUntil { CommonPrefs.getLong("login_track_time", 0L) > 0 }
        val fragment = UserModuleProvider.userModuleApi!!.mineFragment.newInstance()
        val host = host(fragment)
        val profile = fragment.requireView()
        // The series tab's fragment and view may not exist yet, hence the null-safe chain.
        // Reaching its empty tip means the profile has loaded.
        waitUntil { pager(profile).findFragmentByPos(2)?.view?.let { text(it, R.id.tv_error_tips) } == "还没有追剧哦~" }
        // The server names each WeChat user "微信用户" followed by its new id.
        assertEquals("微信用户$userId", text(profile, R.id.tv_name))
        assertEquals("100", text(profile, R.id.tv_monkey))
        host.pause().stop().destroy()
        // The new user's server session is ended here. forgetLogin only clears local state and
        // keeps 10001's seeded session.
        logout(AppServer.get())
    }

    @Test
    fun userPageShowsTheUserItsExtrasName() {
        val intent = Intent(RuntimeEnvironment.getApplication(), UserActivity::class.java).putExtra("userId", "10002")
        // The server answers once the first frame has laid out the tabs, as on a phone.
        val io = TestScheduler()
        // Io work is held on the TestScheduler while the main looper advances 20 ms of frames. The
        // handler is reset before triggerActions, so work scheduled after that goes to the normal
        // io scheduler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val page = Robolectric.buildActivity(UserActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        RxJavaPlugins.reset()
        io.triggerActions()
        // The profile is found by the "user_page" tag. The cast fails if that fragment is not a
        // UserFragment.
        val profile = (page.get().supportFragmentManager.findFragmentByTag("user_page") as UserFragment).requireView()
        waitUntil { tabRows(profile, 0).size == 5 && tabRows(profile, 1).size == 2 }
        assertEquals(listOf("v1", "v3", "v5", "v7", "v9"), tabRows(profile, 0))
        assertEquals(listOf("v2", "v4"), tabRows(profile, 1))
        assertEquals("阿青", text(profile, R.id.tv_name))
        assertEquals("浙江 杭州", text(profile, R.id.tv_location))
        // No followed series: the series tab shows its empty tip.
        assertEquals(emptyList<Any>(), tabRows(profile, 2))
        val tip = pager(profile).findFragmentByPos(2)!!.requireView().findViewById<TextView>(R.id.tv_error_tips)!!
        // Text and visibility are compared as one pair, so a tip with the right text that is
        // hidden still fails.
        assertEquals("还没有追剧哦~" to true, tip.text.toString() to tip.isShown)
        page.pause().stop().destroy()
    }

    @Test
    fun homePageUserPageFollowsThePlayingVideosAuthor() {
        val api = UserModuleProvider.userModuleApi!!
        api.setCurrentUser(UserBridge("10002", "", "阿青", 1234L, false))
        // The same instance is used as a page listener, as a UserFragment for host(), and as a
        // fragment for its view.
        val fragment = api.userFragment.newInstance() as ViewPager.OnPageChangeListener
        val host = host(fragment as UserFragment)
        // Name and tv_monkey are asserted straight after the drag state without waiting, since
        // they come from the bridge set above. The rows still need waitUntil.
        fragment.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING)
        val profile = fragment.requireView()
        assertEquals("阿青", text(profile, R.id.tv_name))
        assertEquals("1234", text(profile, R.id.tv_monkey))
        waitUntil { tabRows(profile, 0).size == 5 && tabRows(profile, 1).size == 2 }
        host.pause().stop().destroy()
    }

    /** A refresh of the series tab lists the followed series, though a series page has no videos. */
    @Test
    fun seriesTabRefreshListsTheSeries() {
        // The page_channel argument makes this lone fragment the series tab.
        val tab = UserFeedListFragment().apply { arguments = Bundle().apply { putString("page_channel", "追剧") } }
        val host = host(tab)
        // resetPage sets user 10001 before getDetailListInfo starts the load. Swapping the two
        // would load without that user.
        tab.resetPage("10001", false)
        tab.getDetailListInfo()
        waitUntil { rows(tab.view) == listOf("s1") }
        host.pause().stop().destroy()
    }
}
