/*
 * Shows a page with a back-button top bar and a LikedUserListFragment. initData reads the
 * "userInfo" parcelable from the launching intent, and onFirstLaunch passes its userId to the
 * fragment as the "userId" argument before adding it to the container. View lookups go through a
 * per-activity map that is created lazily.
 */
package com.norvinor.video.user.activity

import android.os.Bundle
import android.view.View
import com.norvinor.video.user.Resources
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.fragment.LikedUserListFragment
import com.galbelix.commonbase.base.BaseBackActivity
import com.qmuiteam.qmui.widget.QMUITopBar

class LikedUserListActivity : BaseBackActivity() {
    private var userInfo: UserInfo? = null

    override fun initLayout() {
        setContentView(Resources.Layout.activity_liked_user_list)
    }

    override fun onFirstLaunch() {
        // The fragment needs its container id and arguments before addFragments receives it.
        val liveFragment = LikedUserListFragment()
        liveFragment.setContainerId(Resources.Id.fl_container)
        val arg = Bundle()
        // userInfo is set in initData, which runs first; without the extra the fragment receives a
        // null "userId".
        arg.putString("userId", userInfo?.userId)
        liveFragment.arguments = arg
        addFragments(liveFragment)
    }

    override fun initData() {
        userInfo = intent.getParcelableExtra("userInfo")
    }

    override fun initViews() {
        super.initViews()
        val topBar = findView<QMUITopBar>(Resources.Id.top_bar)
        topBar?.addLeftBackImageButton()?.setOnClickListener { onBackPressed() }
        // This second lookup of the top bar is answered from viewCache.
        findView<QMUITopBar>(Resources.Id.top_bar)?.setTitle("赞过的人")
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks a view up by id once and caches it for later calls
    private fun <T : View> findView(id: Int): T? {
        if (viewCache == null)
            viewCache = HashMap()

        // A cached null counts as missing under the elvis operator, so a view that was not found
        // is looked up again on every call.
        val viewCahce = viewCache!![id] ?: findViewById<View>(id)

        viewCache!![id] = viewCahce

        // The cast is unchecked, so a wrong T shows up only where the caller uses the result.
        return viewCahce as T?
    }

    override fun getPageName(): String {
        return "LikedPersonListActivity"
    }

    companion object
}
