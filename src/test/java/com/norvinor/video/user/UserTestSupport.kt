package com.norvinor.video.user

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.adapter.FragmentPagerItemAdapter
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout
import com.norvinor.video.feed.export.model.Video
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.model.SimpleEpisode
import com.xiaomi.bn.utils.coreutils.ClickUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Logs 10001 in as the account manager keeps a login (the server's seeded session). */
fun logInAs10001() {
    val account = AccountRouter.accountService!!
    account.getUser()!!.apply { userId = "10001"; token = "token-10001"; nickName = "小影"; province = "北京"; city = "北京" }
    account.persistUser(account.getUser()!!)
}

/** Forgets the login here only: a server logout would end the seeded session other tests use. */
fun forgetLogin() {
    AccountRouter.accountService!!.getUser()!!.apply { userId = null; token = null; nickName = null }
    AccountPrefs.clear()
}

/** An activity showing [fragment] alone. */
fun host(fragment: Fragment): ActivityController<AppCompatActivity> {
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return host
}

/** The data of the rows a list layout shows: ids of videos, series and users, or the items. */
fun rows(layout: View?): List<Any?> =
    (layout as? CommonRecyclerLayout)?.commonRecyclerView?.adapter?.items.orEmpty().map {
        when (val data = it.data) {
            is Video -> data.videoId
            is SimpleEpisode -> data.episodeId
            is UserInfo -> data.userId
            else -> data
        }
    }

/** The rows of tab [index] of a profile page. */
fun tabRows(profile: View, index: Int): List<Any?> =
    rows(pager(profile).findFragmentByPos(index)?.view)

fun pager(profile: View) = profile.findViewById<CommonViewPager>(R.id.view_pager)!!.adapter as FragmentPagerItemAdapter

/** Taps once the app's click throttle (static, it remembers earlier taps) lets a tap through. */
fun tap(view: View) {
    while (ClickUtils.isFastClick()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    view.performClick()
}
