/*
 * Builds the home screen by inflating a ConstraintLayout, filling a view pager with the feed
 * fragment when the feed service provides one, and binding a styled tab strip to that pager.
 * onCreateView calls init and then initView, which sets up the pager before the tab layout and
 * links the two only after both exist. A publish button opens a dialog with two actions. The first
 * only dismisses the dialog, and the second dismisses it and copies a fixed group number to the
 * clipboard. The page-change and tab-click listeners are empty.
 */
package com.norvinor.video.home.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.norvinor.video.feed.export.FeedServiceLocator
import com.norvinor.video.home.R
import com.galbelix.commonbase.adapter.FragmentPagerItemAdapter
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonres.widget.CommonDialogBuilder
import com.galbelix.commonres.widget.CommonViewPager
import com.galbelix.commonres.widget.SlidingTabLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class HomeFragment : BaseFragment2() {
    /**
     * Assigned in initViewPager; like the other lateinit views, reading it before onCreateView has
     * run throws.
     */
    private lateinit var pagerAdapter: FragmentPagerItemAdapter
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var slidingTabLayout: SlidingTabLayout
    private lateinit var viewPager: CommonViewPager
    private lateinit var publish: AppCompatImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false, so the returned view is added to the container by the fragment
        // machinery, not here.
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // The cast requires the layout's root to be a ConstraintLayout, or it throws
        // ClassCastException; every later findViewById searches from this root.
        rootLayout = view as ConstraintLayout
        init()
        return rootLayout
    }

    private fun init() {
        initView()
    }

    private fun initView() {
        initViewPager()
        initSlidingTabLayout()
        // Needs both views initialised and the adapter already set, which is why initViewPager and
        // initSlidingTabLayout run first.
        slidingTabLayout.setViewPager(viewPager)
        // The !! throws if the layout has no view with this id.
        publish = rootLayout.findViewById<AppCompatImageView>(R.id.iv_publish)!!
        publish.setOnClickListener {
            // 上传功能内测功能
            CommonDialogBuilder(context, true, false)
                .setTitle("上传功能内测中")
                .setMessage(
                    Html.fromHtml(
                        "上传功能正在内测中，可添加QQ群:" +
                                "<font color='#239bf6'>100200300</font>获取最新消息"
                    )
                )
                .addAction(0, "知道了", 2, DialogDismissListener)
                .addAction(
                    0, "复制号码", 0,
                    object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                            // Dismisses before copying; if the fragment has no context by then,
                            // the copy is skipped.
                            dialog?.dismiss()
                            // 复制QQ群音号码
                            if (context != null) {
                                val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val mClipData = ClipData.newPlainText(null, "100200300")
                                cm?.setPrimaryClip(mClipData)
                            }
                        }
                    }
                )
                .create()
                .show()
        }
    }

    private fun initViewPager() {
        viewPager = rootLayout.findViewById<CommonViewPager>(R.id.vp_home)!!
        // Uses childFragmentManager, so the pager's fragments are nested inside this fragment's
        // lifecycle.
        val pagerAdapterBuilder = FragmentPagerItemAdapter.Builder(context, childFragmentManager)

        // 推荐页
        val feedService = FeedServiceLocator.feedService
        // If the service or its fragment is null, no page is added and the adapter is built with
        // zero pages.
        val feedFragment = feedService?.getFeedFragment()

        if (feedFragment != null) {
            pagerAdapterBuilder.add("推荐", feedFragment)
        }
        pagerAdapter = pagerAdapterBuilder.build()

        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }
        })

    }

    private fun initSlidingTabLayout() {
        slidingTabLayout = rootLayout.findViewById<SlidingTabLayout>(R.id.slt_home_tab)!!
        slidingTabLayout.setTabPaddingLeftRight(4)
        slidingTabLayout.setPaddingForLastTabRight(40)
        // Color.parseColor reads #AARRGGBB, so 0x88 alpha gives white at about 136/255, roughly
        // 53% opacity, for unselected tabs.
        slidingTabLayout.setTextColor(Color.parseColor("#88FFFFFF"))
        // A zero height removes the underline, and divider colour 0 is fully transparent in ARGB,
        // so neither is drawn.
        slidingTabLayout.setUnderlineHeight(0)
        slidingTabLayout.setDividerColor(0)
        slidingTabLayout.setStartOffset(24)
        slidingTabLayout.setDrawIndicator(false)//不绘制下划线indicator
        slidingTabLayout.setAnimStyle(115)
        slidingTabLayout.setFontStyle(1)
        slidingTabLayout.setTextSize(22)
        // Selected and unselected text share size 22, so selection is shown only by the switch to
        // opaque white.
        slidingTabLayout.setSelectedTabTextSize(22)
        slidingTabLayout.setSelectedTabTextColor(Color.parseColor("#FFFFFF"))
        slidingTabLayout.setOnTabClickListener(TabClickListener)
    }

    override fun getTagName(): String {
        // Uses the runtime class, so a subclass would report its own simple name.
        return this.javaClass.simpleName
    }

    override fun getFragmentTitle(): String {
        return "main_home"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives tab clicks but does nothing with them.
     */
    private object TabClickListener : SlidingTabLayout.TabClickListener {
        override fun onTabClick(v: View, position: Int) {

        }
    }

    /**
     * One stateless instance is shared by every dialog, and it dismisses whichever dialog calls
     * it.
     */
    private object DialogDismissListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog?.dismiss()
        }
    }
}
