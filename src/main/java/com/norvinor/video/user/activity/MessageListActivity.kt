/*
 * Shows a message page with two pager tabs, comments at index 0 and likes at index 1, and badge
 * counts on the tabs. initViews builds the pager adapter first, then styles the tab strip and
 * binds it to that pager, then subscribes to badge updates. Finally it picks the starting page
 * from the "tab" extra. The badges start from the "reply_num" and "like_num" intent extras. Later
 * "user_message" events from LiveEventBus replace them, keyed by the same names.
 */
package com.norvinor.video.user.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.user.Resources
import com.norvinor.video.user.fragment.MessageCommentLikedFragment
import com.norvinor.video.user.fragment.MessageCommentListFragment
import com.galbelix.commonbase.adapter.FragmentPagerItemAdapter
import com.galbelix.commonbase.base.CheckBackActivity
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.SlidingTabLayout
import com.qmuiteam.qmui.widget.QMUITopBar
import com.xiaomi.bn.utils.coreutils.DimensionUtils

class MessageListActivity : CheckBackActivity() {

    override fun initLayout() {
        setContentView(Resources.Layout.activity_message_list)
    }

    override fun getPageName(): String {
        return MessageListActivity::class.java.name
    }

    override fun initViews() {
        super.initViews()
        findView<QMUITopBar>(Resources.Id.top_bar)?.addLeftBackImageButton()?.setOnClickListener { onBackPressed() }
        findView<QMUITopBar>(Resources.Id.top_bar)?.setTitle(Resources.StringRes.activity_message_title)

        setupViewPager()
        setupTabLayout()
        observeTabTips()
        // An extra of "like" opens page 1. Any other value, or no extra at all, opens page 0.
        val type = intent.getStringExtra("tab")
        findView<CommonViewPager>(Resources.Id.view_pager)?.currentItem = if (type == "like") 1 else 0
    }

    private fun setupViewPager() {
        val adapter = FragmentPagerItemAdapter.Builder(this, supportFragmentManager)
        val args = Bundle()
        // Every intent extra is copied into one bundle, and both fragments are given that same
        // bundle.
        intent?.extras?.let { args.putAll(it) }
        // The order of these add calls fixes the tab indices 0 and 1. updateTips and the "tab"
        // selection in initViews both rely on those indices.
        adapter.add("评论", MessageCommentListFragment::class.java, args)
        adapter.add("赞", MessageCommentLikedFragment::class.java, args)
        findView<CommonViewPager>(Resources.Id.view_pager)?.adapter = adapter.build()
    }

    private fun setupTabLayout() {
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setShouldExpand(true)
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setGravity(Gravity.CENTER_HORIZONTAL)
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setTextColor(ContextCompat.getColor(this, Resources.Color2.white_50))
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setUnderlineHeight(DimensionUtils.dp2px(0.33f))
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setUnderlineColor(ContextCompat.getColor(this, Resources.Color2.white_10))
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setUnderlinePaddingLeftRight(DimensionUtils.dp2px(13f))
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setIndicatorFixedWidth(DimensionUtils.dp2px(18f))
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setIndicatorColor(ContextCompat.getColor(this, Resources.Color2.white))
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setIndicatorHeight(DimensionUtils.dp2px(5f))
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setDrawIndicator(true)
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setRoundedIndicator(true)
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setFontStyle(Typeface.BOLD)
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setTextSize(18)
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setSelectedTabTextSize(18)
        // A missing count becomes "0" because getInt defaults to 0. If the intent has no extras at
        // all, both entries are null.
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setTabTips(
            arrayOf(intent?.extras?.getInt("reply_num", 0)?.toString(), intent?.extras?.getInt("like_num", 0)?.toString()))
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setSelectedTabTextColor(ContextCompat.getColor(this, Resources.Color2.white))
        // Binding comes last, so the strip is attached to a pager whose adapter setupViewPager has
        // already set.
        findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setViewPager(findView<CommonViewPager>(Resources.Id.view_pager))
    }

    private fun observeTabTips() {
        // The observer is tied to this activity's lifecycle, and events arrive as raw Pair
        // objects.
        LiveEventBus.get("user_message", Pair::class.java)
            .observe(this, Observer {
                updateTips(it)
            })
    }

    /**
     * The first element picks the tab and the second becomes the tip text through a string
     * template. For example, Pair("like_num", 3) sets tab 1 to "3", and a null count shows as
     * "null". Keys other than "reply_num" and "like_num" are ignored.
     */
    private fun updateTips(pair: Pair<*, *>) {
        val tips = "${pair.second}"
        val key = pair.first
        when (key) {
            "reply_num" -> {
                findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setTabTip(0, tips)
            }
            "like_num" -> {
                findView<SlidingTabLayout>(Resources.Id.sliding_tab)?.setTabTip(1, tips)
            }
        }
    }
}
