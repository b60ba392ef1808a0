/*
 * Shows a user's follow and fan lists as two swipeable tabs, each hosting a
 * UserRelationListFragment, under a top bar titled with the user's nickname. The UserInfo and the
 * starting tab arrive as intent extras; initData stores them, and initViews then builds the pager,
 * binds the tab strip and selects the starting page. Tab titles carry formatted counts from
 * userInfo, and they are rewritten when a fragment reports a follow change or when onResume finds
 * newer counts in UserInfoCache.
 */
package com.norvinor.video.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.norvinor.video.user.R
import com.norvinor.video.user.data.UserCacheManager.UserInfoCache
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.fragment.RelationTabs
import com.norvinor.video.user.fragment.UserRelationListFragment
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.adapter.FragmentPagerItemAdapter
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.util.CountFormatter
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.SlidingTabLayout
import com.qmuiteam.qmui.widget.QMUITopBar
import com.xiaomi.bn.utils.coreutils.DimensionUtils

/**
 *关注/粉丝列表页面
 */
class UserRelationListActivity : BaseBackActivity(), UserRelationListFragment.OnFocusChangedListener {

    /**
     * Read from the "userInfo" extra and swapped for the cached copy in onResume when its counts
     * differ; the top bar title and both tab counts come from it.
     */
    private var userInfo: UserInfo? = null
    /**
     * initData overwrites this default with the "tab" extra, which may be null.
     */
    private var tab: String? = "关注"


    override fun initLayout() {
        setContentView(R.layout.activity_user_relation_list)
    }

    override fun getPageName(): String {
        return UserRelationListActivity::class.java.name
    }

    override fun initData() {
        // initViews and setupViewPager read userInfo and tab, so these must be set before the
        // views are built.
        userInfo = intent.getParcelableExtra("userInfo")
        tab = intent.getStringExtra("tab")
    }

    override fun initViews() {
        super.initViews()
        //顶部导航
        val topBar = findViewById<QMUITopBar>(R.id.top_bar)
        topBar?.addLeftBackImageButton()?.setOnClickListener {
            onBackPressed()
        }
        topBar?.setTitle(userInfo?.nickname ?: "")

        //列表
        setupViewPager()
        // Runs after setupViewPager so that the pager handed to setViewPager already has its
        // adapter.
        setupTabLayout()
        // A tab of "关注" opens page 0; any other value, null included, opens page 1.
        val index = if (tab == "关注") {
            0
        } else {
            1
        }
        findViewById<CommonViewPager>(R.id.view_pager)?.setCurrentItem(index)
    }


    private fun setupViewPager() {
        val builder: FragmentPagerItemAdapter.Builder =
            FragmentPagerItemAdapter.Builder(this, supportFragmentManager)
        // One fragment per RelationTabs title, each given its channel title, the userId and pull
        // refresh turned off. The "关注" title takes focusCount and every other title takes
        // fansCount, with 0 when userInfo is null, e.g. a focusCount of 12 gives "关注 12" after
        // CountFormatter.
        RelationTabs.getTitles().forEach { tab ->
            val bundle = Bundle()
            bundle.putString("page_channel", tab)
            bundle.putBoolean("isPullRefreshEnabled", false)
            bundle.putString("userId", userInfo?.userId)
            val title = if (tab == "关注") {
                "${tab} ${CountFormatter.formatCount(userInfo?.focusCount ?: 0)}"
            } else {
                "${tab} ${CountFormatter.formatCount(userInfo?.fansCount ?: 0)}"
            }

            builder.add(
                title,
                UserRelationListFragment::class.java,
                bundle
            )
        }
        val adapter: FragmentPagerItemAdapter =
            builder.build()
        findViewById<CommonViewPager>(R.id.view_pager)?.adapter =
            adapter
    }

    private fun setupTabLayout() {
        findViewById<SlidingTabLayout>(R.id.sliding_tab)?.apply {
            setShouldExpand(true)
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setTabBottomPadding(DimensionUtils.toPx(8f))
            setTextColor(ContextCompat.getColor(this@UserRelationListActivity, R.color.white_50))
            setUnderlineHeight(DimensionUtils.toPx(0.33f))
            setUnderlineColor(ContextCompat.getColor(this@UserRelationListActivity, R.color.white_10))
            setUnderlinePaddingLeftRight(DimensionUtils.toPx(13f))
            setIndicatorFixedWidth(DimensionUtils.toPx(10f))
            setIndicatorColor(ContextCompat.getColor(this@UserRelationListActivity, R.color.white))
            setIndicatorHeight(DimensionUtils.toPx(3f))
            setDrawIndicator(true)
            setRoundedIndicator(true)
            setSelectTextBold(true)
            setTextSize(18)
            setSelectedTabTextSize(18)
            setSelectedTabTextColor(
                ContextCompat.getColor(this@UserRelationListActivity, R.color.white)
            )
            setViewPager(this@UserRelationListActivity.findViewById<CommonViewPager>(R.id.view_pager))
        }
    }

    /**
     * On the user's own page, the shown user's focusCount moves by one. On someone else's page,
     * the signed-in user's cached record moves instead, and the method stops if that record is
     * missing. Either way, the tab titles are refreshed and the shown user's info is saved to the
     * cache.
     */
    override fun onFocusChanged(followed: Boolean) {
        val info = userInfo ?: return
        if (isSelf2()) {
            if (followed) {
                info.focusCount++
            } else {
                info.focusCount--
            }
        } else {
            // This local shadows the userInfo field and refers to the signed-in user's cached
            // record.
            val userInfo = UserInfoCache.getUserInfo(
                AccountRouter.accountService?.getUser()?.userId
            ) ?: return
            if (followed) {
                userInfo.focusCount++
            } else {
                userInfo.focusCount--
            }
        }
        updateTabTitles()
        UserInfoCache.save(info)
    }

    /**
     * Assumes RelationTabs titles 0 and 1 match the pager's page order, and rebuilds both titles
     * in the same format as setupViewPager.
     */
    private fun updateTabTitles() {
        findViewById<SlidingTabLayout>(R.id.sliding_tab)?.apply {
            updateTabTitle(
                0,
                "${RelationTabs.getTitles()[0]} ${CountFormatter.formatCount(userInfo?.focusCount ?: 0)}"
            )
            updateTabTitle(
                1,
                "${RelationTabs.getTitles()[1]} ${CountFormatter.formatCount(userInfo?.fansCount ?: 0)}"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing happens unless both a current userInfo and a cached entry for the same userId
        // exist, and at least one of the two counts has changed.
        val info = userInfo ?: return
        val newUserInfo = UserInfoCache.getUserInfo(info.userId) ?: return
        if (newUserInfo.fansCount == info.fansCount
            && newUserInfo.focusCount == info.focusCount
        ) {
            return
        }
        // Once the cached copy is adopted, the titles are redrawn and both pages are told to
        // reload through onUserRelationChanged; a page that is not a UserRelationListFragment is
        // skipped.
        userInfo = newUserInfo
        updateTabTitles()
        (findViewById<CommonViewPager>(R.id.view_pager)!!.adapter as FragmentPagerItemAdapter).findFragmentByPos(
            0
        ).let {
            (it as? UserRelationListFragment)?.onUserRelationChanged()
        }
        (findViewById<CommonViewPager>(R.id.view_pager)!!.adapter as FragmentPagerItemAdapter).findFragmentByPos(
            1
        ).let {
            (it as? UserRelationListFragment)?.onUserRelationChanged()
        }
    }

    private fun isSelf2(): Boolean {
        // Compares the shown user's id with the signed-in user's id, so it also returns true when
        // both are null.
        return userInfo?.userId == AccountRouter.accountService?.getUser()?.userId
    }


    companion object {

        /**
         * Passes the user and the starting tab title as the "userInfo" and "tab" extras that
         * initData reads.
         */
        fun start(activity: Activity, userInfo: UserInfo, tab: String) {
            val starter = Intent(activity, UserRelationListActivity::class.java)
                .putExtra("userInfo", userInfo)
                .putExtra("tab", tab)
            activity.startActivity(starter)
        }
    }
}
