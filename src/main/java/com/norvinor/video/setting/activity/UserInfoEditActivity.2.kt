package com.norvinor.video.setting.activity

import com.norvinor.video.setting.R
import com.norvinor.video.setting.view.PreferenceItem
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.model.ModelBase
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The location picker switches the status bar to light mode while it is shown, and its dismiss
 * callback switches it back to dark.
 */
class UserInfoEditActivity : BaseBackActivity() {

    override fun initLayout() {
        setContentView(R.layout.activity_user_info_edit)
    }

    override fun initView() {
        super.initView()
        (findCachedViewById(R.id.pt_location) as PreferenceItem).apply {
            setPreferenceClickListener {
                (findCachedViewById(R.id.select_area_view) as SelectAreaView).show()
                QMUIStatusBarHelper.setStatusBarLightMode(this@UserInfoEditActivity)
            }
        }
        (findCachedViewById(R.id.select_area_view) as SelectAreaView).apply {
            setOnCompleteListener(object : SelectAreaView.OnCompleteListener {
                override fun onComplete(provinceId: Int, province: String?, cityId: Int, city: String?) {
                    setProfileLocation(province, city)
                }

                override fun onDismiss() {
                    QMUIStatusBarHelper.setStatusBarDarkMode(this@UserInfoEditActivity)
                }

            })
        }
    }

    override fun getPageName(): String {
        return this.javaClass.simpleName
    }

    private fun setProfileLocation(province: String?, city: String?) {
        // Nothing is sent when the choice matches the stored location. With no user, any non-null
        // pick counts as a change.
        if (user?.province != province || user?.city != city) {
            (findCachedViewById(R.id.pt_location) as PreferenceItem).apply {
                // The summary changes before the request finishes. The failure branch puts the
                // stored location back.
                setSummary("$province  $city")
                setItemPreferenceSummaryDrawableRight(null)
            }

            // The request runs on IO and the result is handled on Main. A thrown exception is
            // logged and becomes null, so it is treated as a failure.
            GlobalScope.launch(Dispatchers.Main) {
                val result: ModelBase? = try {
                    withContext(Dispatchers.IO) {
                        UpdateUserProfileManager(this@UserInfoEditActivity).updateLocation(province, city)
                    }
                } catch (e: Exception) {
                    AopAutoTrackHelper.trackException(e)
                    null
                }
                // Only status 200 updates and persists the local user. Any other status, or a null
                // result, leaves the user unchanged.
                if (result != null && result.status == 200) {
                    user?.let {
                        it.province = province
                        it.city = city
                        AccountRouter.accountService?.persistUser(it)
                    }
                    reportEvent(R.string.event_ex_location)
                } else {
                    ToastUtils.show(R.string.gender_upload_error_tip)
                    // restore the summary to the location that is still stored
                    (findCachedViewById(R.id.pt_location) as PreferenceItem)
                        .setSummary("${user?.province} ${user?.city}")
                }
            }
        }
    }

}
