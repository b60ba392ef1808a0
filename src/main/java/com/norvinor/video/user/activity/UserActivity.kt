/*
 * Hosts a single user page. The companion's launch builds an Intent carrying "userId" and "source"
 * extras, initData sets the layout, and onFirstLaunch hands the whole extras bundle to a
 * UserFragment placed in the layout's container. Each override first asks the Robust PatchProxy
 * whether an installed patch handles the call, and when one does, the original body is skipped
 * entirely.
 */
package com.norvinor.video.user.activity

import android.content.Context
import android.content.Intent
import com.norvinor.video.user.UserR
import com.norvinor.video.user.export.model.UserInfo
import com.norvinor.video.user.fragment.UserFragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.base.BaseBackActivity
import com.xiaomi.bn.utils.coreutils.StatusBarUtils

class UserActivity : BaseBackActivity() {

    override fun initData() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                1655,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        setContentView(UserR.LayoutResources.activity_user)
        // Without extras there is no user to show, so the page closes. Both launch overloads
        // always put extras, so this only happens when the activity is started some other way.
        if (intent.extras == null) {
            finish()
        }
    }

    override fun onFirstLaunch() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                1656,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        val fragment: UserFragment = UserFragment()
        fragment.containerId = UserR.Id.fl_container
        // The fragment reads this same bundle, so "userId" and "source" reach it unchanged.
        fragment.arguments = intent.extras
        addFragments(fragment)
    }

    override fun initViews() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                1657,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.initViews()
        // Colour value 0 is fully transparent in ARGB.
        StatusBarUtils.setStatusBarColor(this, 0, 0)
        StatusBarUtils.setStatusBarLightMode(this, false)
    }

    override fun getRestoreTag(): String
        = "user_page"
    override fun getPageName(): String
        = "UserActivity"

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /** Opens the page of the user userId; source names the page it is opened from. */
        fun launch(context: Context, userId: String?, source: String) {
            // putExtra with a null userId still stores the key, so extras is non-null even then.
            context.startActivity(
                Intent(context, UserActivity::class.java).putExtra("userId", userId).putExtra("source", source)
            )
        }

        /**
         * A null userInfo launches the page with a null userId extra.
         */
        fun launch(context: Context, userInfo: UserInfo?, source: String) = launch(context, userInfo?.userId, source)
    }
}
