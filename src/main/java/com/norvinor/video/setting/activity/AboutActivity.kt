/*
 * Shows the about screen: a top bar with a back button, the app version (plus the build number in
 * debug mode), and preference rows for the user agreement, rating and upgrade. initData sets the
 * layout, then showLoading fills in texts and the upgrade badge, then hideLoading attaches click
 * handlers, so the views exist before either method touches them. Taps on rows go to onClick. Taps
 * on the app icon feed a counter that flips the stored debug flag after seven taps within five
 * seconds.
 */
package com.norvinor.video.setting.activity

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norvinor.video.setting.R
import com.norvinor.video.setting.view.PreferenceItem
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.util.AppInfo
import com.galbelix.commonbase.util.DeviceIdUtils
import com.galbelix.upgrade.manager.UpgradeManager
import com.galbelix.upgrade.prefs.UpgradePrefs
import com.qmuiteam.qmui.widget.QMUITopBar
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.utils.coreutils.AppUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils

class AboutActivity : BaseBackActivity(), View.OnClickListener {
    private var clickCount = 0
    private var lastClickTime: Long = 0

    public override fun initData() {
        setContentView(R.layout.activity_about)
        showLoading()
        hideLoading()
    }

    private fun showLoading() {
        findViewById<QMUITopBar>(R.id.top_bar)
            .addLeftImageButton(R.drawable.icon_back_white, R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                onBackPressed()
            }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle(R.string.activity_title_about)
        // The upgrade row shows a tip and a dot only when the stored version code is greater than
        // the installed one.
        if (UpgradePrefs.getUpdateVersionCode() > AppUtils.getAppVersionCode()) {
            findViewById<PreferenceItem>(R.id.setting_upgrade).setSummary(resources.getString(R.string.upgrade_tip))
            findViewById<PreferenceItem>(R.id.setting_upgrade).setDotVisible(true)
        }
        var tvSummary = "V" + DeviceIdUtils.getVersionName()
        if (AppInfo.isDebugMode()) {
            // Adds the build number on a new line only when one exists.
            tvSummary += if (TextUtils.isEmpty(AppInfo.getBuildNum())) "" else " \n构建号: ${AppInfo.getBuildNum()}"
        }
        findViewById<AppCompatTextView>(R.id.tv_summary).text = tvSummary
    }

    private fun hideLoading() {
        findViewById<PreferenceItem>(R.id.setting_use_agreement).setOnClickListener(this)
        findViewById<PreferenceItem>(R.id.setting_grade).setOnClickListener(this)
        findViewById<PreferenceItem>(R.id.setting_upgrade).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_icon).setOnClickListener {
            toggleDebugMode(it)
        }
    }

    override fun onClick(v: View?) {
        val vid = v?.id
        when (vid) {
            // Without a network the check is skipped with a toast; otherwise it runs and the check
            // time is recorded.
            R.id.setting_upgrade -> if (!NetworkUtils.isConnected()) {
                ToastUtils.show(R.string.network_disconnect_hint)
                return
            } else {
                UpgradeManager.checkUpgrade(this, true)
                UpgradePrefs.setCheckVersionTime(System.currentTimeMillis())
            }
            R.id.setting_use_agreement -> DefaultUriRequest(this, "/commonWebView")
                .putExtra("url", ServerUrls.agreementUrl)
                .putExtra("show_title", false).start()
        }
    }

    public override fun initViews() {
        super.initViews()
        StatusBarUtils.setStatusBarColor(this, 0, 0)
        StatusBarUtils.fitStatusBar(findViewById<View>(R.id.top_bar))
        StatusBarUtils.setLightMode(this, false)
    }

    private fun toggleDebugMode(view: View) {
        val temp = System.currentTimeMillis()
        // The first tap of a series starts the five-second window.
        if (clickCount == 0) {
            lastClickTime = temp
        }
        // The window is measured from the first tap, not the last. A tap more than 5000 ms after
        // it begins a new series counting as tap one, e.g. taps at 0 ms and 6000 ms leave
        // clickCount at 1.
        if (Math.abs(temp - lastClickTime) > 5000) {
            clickCount = 1
            lastClickTime = temp
            return
        }
        clickCount += 1
        // 5秒内连续点击七次，切换debug模式
        if (clickCount == 7) {
            val isDebug = !CommonPrefs.isDebugMode()
            if (isDebug) {
                ToastUtils.show("debug模式开启,请重启app")
            } else {
                ToastUtils.show("debug模式关闭,请重启app")
            }
            CommonPrefs.setDebugMode(isDebug)
            CommonPrefs.setDebugModeTime(System.currentTimeMillis())
            // Resetting to 0 makes the next tap open a fresh window, so another seven taps toggle
            // the flag back.
            clickCount = 0
        }
    }

    override fun getPageName(): String {
        return "AboutActivity"
    }
}
