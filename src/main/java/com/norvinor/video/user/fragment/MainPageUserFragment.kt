/*
 * Extends the user profile screen so it can sit in a ViewPager and react to page changes. When the
 * pager starts dragging or settling and hasInit is set, the page is refreshed from the session's
 * current user. A different user resets the header, tab titles, video list and selected tab, then
 * requests user info after a 400 ms timer disposed through AutoDispose with scopeProvider. The
 * same user only gets its coin count updated. Selecting page 1 while the current user is an
 * episode reports a tracking event.
 */
package com.norvinor.video.user.fragment

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.norvinor.video.user.R
import com.norvinor.video.user.export.model.UserBridge
import com.norvinor.video.user.model.UserInfo
import com.norvinor.video.user.session.UserSession
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.util.CountFormatter
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.shape.ShapeTextView
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class MainPageUserFragment : UserFragment(), ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Both dragging and settling pass this check, so one swipe can call refreshPage more than
     * once; repeated calls for the same user only rewrite the coin count.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_SETTLING ||
            state == ViewPager.SCROLL_STATE_DRAGGING
        ) {
            if (hasInit) {
                // update user, refresh page
                refreshPage()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        val user = UserSession.currentUser
        // Reported only for position 1 and only when a current user exists and is an episode.
        if (user != null && position == 1 && user.isEpisode) {
            O2OEventTracker.reportSimpleEvent(
                "剧集", "左滑", "剧集左滑进入个人中心",
                null
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // User info is requested here only when restoring from saved state; a fresh creation does
        // not request it at this point.
        if (savedInstanceState != null) {
            requestUserInfo()
        }
    }

    private fun refreshPage() {
        UserSession.currentUser?.let { user ->
            val isSameUser = userId == user.userId
            refreshUserInfo(user)
            if (!isSameUser) {
                resetPage()
                // reload the new user's info shortly after the page has been reset
                Observable.timer(400, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable<Long>(scopeProvider))
                    .subscribe(object : Consumer<Long> {
                        override fun accept(aLong: Long) {
                            requestUserInfo()
                        }
                    }, Consumer<Throwable> { it.printStackTrace() })
            }
        }
    }

    private fun resetPage() {
        // The header is expanded without animation so the new user's page starts at the top.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)!!.setExpanded(true, false)
        if (mineTitleView != null) {
            mineTitleView!!.text = pagerAdapter.getPageTitle(mineIndex).toString()
        }
        if (rewardTitleView != null) {
            rewardTitleView!!.text = pagerAdapter.getPageTitle(rewardIndex).toString()
        }
        resetVideoListPage(false)
        val viewPager = requireView().findViewById<CommonViewPager>(R.id.view_pager)!!
        // After the jump to tab 0 without animation, the navigator is told about it in a separate
        // call.
        if (viewPager.currentItem != 0) {
            requireView().findViewById<CommonViewPager>(R.id.view_pager)!!.setCurrentItem(0, false)
            mCommonNavigatorView.onPageSelected(0)
        }
    }

    private fun refreshUserInfo(user: UserBridge) {
        // A new user gets a fresh UserInfo built from the bridge, with the coin count taken from
        // monkey.
        if (userId != user.userId) {  // switch user
            userId = user.userId
            userUserInfo = UserInfo(
                user.userId,
                user.headIcon,
                user.nickname,
                totalCoinCount = user.monkey
            )
            if (title != null) {
                title!!.text = user.nickname
            }
            updateUserInfo()
        } else {
            userUserInfo?.let {
                it.totalCoinCount = user.monkey
            }
            val tvMonkey = requireView().findViewById<ShapeTextView>(R.id.tv_monkey)!!
            tvMonkey.text = CountFormatter.formatCount(user.monkey)
        }
    }

    override fun getFragmentTitle(): String
        = "main_user"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
