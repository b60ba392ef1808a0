/*
 * Builds the settings screen: initData sets the layout, wires the top bar and item visibility,
 * registers this activity as click listener for every item, and then fills in values. onClick
 * picks an action by view id: it opens routes, toggles the stored vibrator switch, or shows
 * confirmation dialogs for logout, auth and cache clearing. Cache size is measured on an io thread
 * and written to the clear-cache summary on the main thread. All view access goes through getView,
 * which caches lookups, so setContentView must run before any item is touched.
 */
package com.norvinor.video.setting.activity

import android.content.Intent
import android.view.View
import com.norvinor.video.setting.R
import com.norvinor.video.setting.view.PreferenceCheckItem
import com.norvinor.video.setting.view.PreferenceItem
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.device.SettingsPrefs
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.util.AppInfo
import com.galbelix.commonbase.util.CacheUtils
import com.galbelix.commonbase.util.DeviceIdUtils
import com.galbelix.commonres.widget.CommonDialogBuilder
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.LoginUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.sankuai.waimai.router.Router
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class SettingActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * Created on first use by getView; maps a view id to the view findViewById returned for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Holds the startup cache-size subscription so onDestroy can dispose it and stop a late
     * summary update.
     */
    private var cacheSizeDisposable: Disposable? = null

    override fun initData() {
        // The layout must be set before the getView calls below; otherwise findViewById has
        // nothing to find and returns null.
        setContentView(R.layout.activity_setting)
        showLoading()
        hideLoading()
        initSettingValues()
    }

    private fun showLoading() {
        // Adds a back button to the top bar that runs onBackPressed.
        getView<QMUITopBar>(R.id.top_bar)
            .addLeftImageButton(R.drawable.icon_back_white, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { onBackPressed() }
        getView<QMUITopBar>(R.id.top_bar)
            .setTitle(R.string.activity_title_setting)

        // The inspect entry is visible only when AppInfo.isDebugMode() is true.
        getView<PreferenceItem>(R.id.setting_inspect)
            .visibility = if (AppInfo.isDebugMode()) View.VISIBLE else View.GONE

        // The logout entry is hidden whenever AccountPrefs reports no logged-in user.
        getView<PreferenceItem>(R.id.setting_exit)
                .visibility = if(!AccountPrefs.isLoggedIn()) View.GONE else View.VISIBLE
    }

    private fun hideLoading() {
        // Every item sends its clicks to this activity's onClick, which chooses the action by view
        // id.
        getView<PreferenceItem>(R.id.setting_user).setOnClickListener(this)
        getView<PreferenceItem>(R.id.setting_auth).setOnClickListener(this)
        getView<PreferenceCheckItem>(R.id.setting_vibrator).setOnClickListener(this)
        getView<PreferenceItem>(R.id.setting_feedback).setOnClickListener(this)
        getView<PreferenceItem>(R.id.setting_about).setOnClickListener(this)
        getView<PreferenceItem>(R.id.setting_clear_cache).setOnClickListener(this)
        getView<PreferenceItem>(R.id.setting_exit).setOnClickListener(this)
        getView<PreferenceItem>(R.id.setting_inspect).setOnClickListener(this)
    }


    /**
     * 初始化相关的配置项
     */
    private fun initSettingValues() {
        // The checkbox starts from the stored vibrator switch so the screen matches saved state.
        getView<PreferenceCheckItem>(R.id.setting_vibrator).isChecked = SettingsPrefs.isVibratorSwitch()
        getView<PreferenceItem>(R.id.setting_about).setSummary("V" + DeviceIdUtils.getVersionName())
        // Observable.just emits once and map discards that value, replacing it with the cache size
        // computed on an io thread; the result is delivered on the main thread, where the summary
        // view is updated.
        cacheSizeDisposable = io.reactivex.Observable.just("")
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map(Function<String, String> { CacheUtils.getCacheSize(this@SettingActivity) })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> { s -> getView<PreferenceItem>(R.id.setting_clear_cache).setSummary(s) })
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view gives a null id that matches no branch, so only the tracking
        // call below runs.
        val id = v?.id
        when {
            id == R.id.setting_about -> {
                Router.startUri(this, "/about")
            }
            id == R.id.setting_user -> {
                Router.startUri(this, "/user_info")
            }
            id == R.id.setting_vibrator -> {
                // The new state is the inverse of what is shown; the checkbox and the stored
                // preference are updated together so they stay in step.
                var switchChecked = !getView<PreferenceCheckItem>(R.id.setting_vibrator).isChecked
                getView<PreferenceCheckItem>(R.id.setting_vibrator).isChecked = switchChecked
                SettingsPrefs.setVibratorSwitch(switchChecked)
            }
            id == R.id.setting_feedback -> {
                com.sankuai.waimai.router.common.DefaultUriRequest(this, "/commonWebView")
                    .putExtra("url", ServerUrls.feedbackUrl)
                    .putExtra("show_title", false)
                    .start()
            }
            id == R.id.setting_exit -> {
                CommonDialogBuilder(this, false, false)
                    .setTitle(R.string.dialog_exit_title)
                    .addAction(0, R.string.dialog_action_cancel,
                        QMUIDialogAction.ACTION_PROP_NEGATIVE, ExitCancelListener)
                    .addAction(0, R.string.dialog_action_ok,
                        QMUIDialogAction.ACTION_PROP_POSITIVE, object : QMUIDialogAction.ActionListener {
                            override fun onClick(dialog: QMUIDialog?, index: Int) {
                                dialog?.dismiss()
                                // Logout happens only if LoginUtils reports a login; otherwise the
                                // dialog just closes and the exit entry stays visible.
                                if (LoginUtils.isLoggedIn()) {
                                    // If accountService is null, logout is skipped, yet the exit
                                    // entry below is still hidden.
                                    AccountRouter.accountService
                                        ?.logout()
                                    getView<PreferenceItem>(R.id.setting_exit).visibility = View.GONE
                                }
                            }
                        })
                    .create()
                    .show()

            }
            id == R.id.setting_auth -> {
                // The auth dialog has a single button whose listener only dismisses it.
                CommonDialogBuilder(this, true, true)
                    .setTitle(R.string.dialog_auth_title)
                    .setMessage(R.string.dialog_auth_message)
                    .addAction(R.string.dialog_auth_ok_btn, AuthOkListener)
                    .create()
                    .show()
            }
            id == R.id.setting_clear_cache -> {
                CommonDialogBuilder(this, false, false)
                    .setTitle(R.string.dialog_clear_cache_title)
                    .addAction(0, R.string.dialog_action_cancel,
                        QMUIDialogAction.ACTION_PROP_NEGATIVE, ClearCacheCancelListener)
                    .addAction(0, R.string.dialog_action_ok,
                        QMUIDialogAction.ACTION_PROP_POSITIVE, object : QMUIDialogAction.ActionListener {
                            override fun onClick(dialog: QMUIDialog?, index: Int) {
                                dialog?.dismiss()
                                // The cache is cleared first and then measured again on the io
                                // thread, so the summary shows the size left after clearing; the
                                // new value is posted to the summary on the main thread.
                                io.reactivex.Observable.just("")
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .doOnNext(Consumer<String> { CacheUtils.clearCache(this@SettingActivity) })
                                    .map(Function<String, String> { CacheUtils.getCacheSize(this@SettingActivity) })
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(Consumer<String> { s ->
                                        getView<PreferenceItem>(R.id.setting_clear_cache)
                                            .setSummary(s)
                                    })
                            }
                        })
                    .create()
                    .show()

            }
            id == R.id.setting_inspect -> {
                // Opened with an explicit Intent rather than the router; the item can only be
                // clicked when debug mode made it visible.
                startActivity(Intent(this, InspectActivity::class.java))            }
        }
        // Click tracking runs after every click, including ids that matched no branch.
        AopAutoTrackHelper.trackViewOnClick(v)
    }

    override fun initViews() {
        super.initViews()
        StatusBarUtils.fitStatusBar(this, 0, 0)
        StatusBarUtils.fitStatusBar(findViewById<View>(R.id.top_bar))
        StatusBarUtils.setLightStatusBar(this, false)
    }

    /**
     * Looks up a view by id, caching each result so later lookups skip findViewById.
     */
    @JvmName("getCachedView")
    private fun <T : View> getView(id: Int): T {
        // The cache map is allocated lazily on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // Only a cache miss calls findViewById; a null result is stored as null, so the next call
        // for that id searches again.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        // The cast is unchecked because T is erased; callers must ask for the type the layout
        // really holds, or a ClassCastException appears where the result is used.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * 退出登录弹窗取消监听
     */
    internal object ExitCancelListener : QMUIDialogAction.ActionListener {
        /**
         * These listener objects are shared singletons that keep no reference to the activity;
         * each one only dismisses its dialog.
         */
        override fun onClick(dialog: QMUIDialog?, i: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * 鉴权弹窗确定监听
     */
    internal object AuthOkListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, i: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * 清除缓存弹窗取消监听
     */
    internal object ClearCacheCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, i: Int) {
            dialog?.dismiss()
        }

    }

    override fun getPageName(): String {
        return "SettingActivity";
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy keeps a pending cache-size result from reaching the
        // views of a destroyed activity.
        cacheSizeDisposable?.dispose()
        super.onDestroy()
    }

}
