/*
 * Shows the signed-in user's profile read-only: initData sets the layout and calls showLoading,
 * which adds a back button and fills the nickname, gender, location and avatar rows from the
 * account service. Each method first asks PatchProxy whether a Robust patch replaces it, and
 * returns early if one does. Each body is wrapped in AppMethodBeat i/o calls with matching ids, so
 * every exit, early or normal, closes its trace. The views are fetched by id on each access, so
 * they can be used only after the layout is set.
 */
package com.norvinor.video.setting.activity

import android.view.View
import com.norvinor.video.setting.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.galbelix.commonres.view.CircleImageView
import com.norvinor.video.setting.view.PreferenceItem
import com.qmuiteam.qmui.widget.QMUITopBar

class UserInfoActivity : BaseBackActivity(), View.OnClickListener {
    // The layout's views, by id (the synthetic view properties of Kotlin Android Extensions)
    private val top_bar get() = getView(R.id.top_bar) as QMUITopBar
    /**
     * Each getter has no backing field, so every use calls getView again instead of caching the
     * view.
     */
    private val pt_nickname get() = getView(R.id.pt_nickname) as PreferenceItem
    private val pt_gender get() = getView(R.id.pt_gender) as PreferenceItem
    private val pt_location get() = getView(R.id.pt_location) as PreferenceItem
    private val ci_user_photo get() = getView(R.id.ci_user_photo) as CircleImageView
    //<editor-fold desc = "Lifecycle">
    override fun initData() {
        AppMethodBeat.i(16650)
        // When the static changeQuickRedirect carries a patch for this method, PatchProxy reports
        // it as supported and the patch has already run, so the body is skipped; the exit trace is
        // still recorded before returning.
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1586, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16650)
            return
        }
        // The layout is set first because showLoading looks up its rows by id.
        setContentView(R.layout.activity_user_info)

        showLoading()
        AppMethodBeat.o(16650)
    }
    //</editor-fold>

    private fun showLoading() {
        AppMethodBeat.i(16651)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1587, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16651)
            return
        }
        // The back button's listener reports the click to the tracker on both the patched and the
        // normal path, so tracking does not depend on which one ran.
        top_bar.addLeftImageButton(R.drawable.icon_back_white, R.id.qmui_topbar_item_left_back).setOnClickListener { view ->
            AppMethodBeat.i(16655)
            if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 1591, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                AopAutoTrackHelper.trackViewOnClick(view)
                AppMethodBeat.o(16655)
                return@setOnClickListener
            }
            this.onBackPressed()
            AopAutoTrackHelper.trackViewOnClick(view)
            AppMethodBeat.o(16655)
        }
        // Either the service or the user may be null; then only the title is set, and the rows
        // keep what the layout gives them.
        val userService = AccountRouter.accountService
        val user = userService?.getUser()
        top_bar.setTitle(R.string.activity_title_user_info)
        user?.run {
            pt_nickname.setSummary(nickName)
            // 0: male, 1: female, otherwise the gender row is hidden
            when (user.gender) {
                0 -> pt_gender.setSummary(resources.getString(R.string.gender_male))
                1 -> pt_gender.setSummary(resources.getString(R.string.gender_femal))
                else -> pt_gender.setVisibility(View.GONE)
            }
            // Province and city are joined with one space; for example, "A" and "B" give "A B".
            pt_location.setSummary(user.province + " " + user.city)
            // The default user image is shown as a placeholder until the avatar loads.
            ImageLoader.with(this@UserInfoActivity).load(user.avatarImgUrl).placeholder(R.drawable.ic_user_default).into(ci_user_photo)
        }
        AppMethodBeat.o(16651)
    }

    //<editor-fold desc = "Interface">
    override fun onClick(view: View) {
        AppMethodBeat.i(16652)
        // This only reports the click to the tracker; no view-specific action happens here.
        AopAutoTrackHelper.trackViewOnClick(view)
        AppMethodBeat.o(16652)
    }
    //</editor-fold>

    override fun initViews() {
        AppMethodBeat.i(16653)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1588, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16653)
            return
        }
        super.initViews()
        // These run after super.initViews, so they are the last status bar settings applied in
        // this call.
        StatusBarUtils.setStatusBarColor(this, 0, 0)
        StatusBarUtils.fitStatusBar(findViewById<View>(R.id.top_bar))
        StatusBarUtils.setStatusBarLightMode(this, false)
        AppMethodBeat.o(16653)
    }

    override fun getPageName(): String {
        // A literal, so renaming the class does not change the reported page name.
        return "UserInfoActivity"
    }

    override fun onWindowFocusChanged(z: Boolean) {
        super.onWindowFocusChanged(z)
        // Reports the focus change to AppMethodBeat after the platform has handled it.
        AppMethodBeat.at(this, z)
    }

    companion object {
        /**
         * Static, so PatchProxy can reach it; while it is null, every method runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
