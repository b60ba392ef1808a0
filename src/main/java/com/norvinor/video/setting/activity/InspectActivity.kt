/*
 * Gives testers a settings screen for inspecting and changing the app's device, account,
 * environment and preference state. initData fills read-only identifier fields, then wires each
 * switch, spinner and button to a SettingsPrefs, CommonPrefs, TestEnv or MiuiEnv value. Turning on
 * web debug, changing the test environment or saving a custom environment URL sets the shared
 * needsRestart flag. onDestroy reads that flag and relaunches the process so the new values take
 * effect. The env spinner is bound before setupNetKeySave runs, because the save button pushes its
 * result back into that spinner.
 */
package com.norvinor.video.setting.activity

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.URLUtil
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.norvinor.video.setting.R
import com.norvinor.video.setting.view.PreferenceCheckItem
import com.norvinor.video.setting.view.PreferenceItem
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.device.SettingsPrefs
import com.galbelix.commonbase.util.DeviceIdUtils
import com.galbelix.commonbase.util.DeviceInfo
import com.galbelix.commonbase.util.MiuiEnv
import com.jakewharton.processphoenix.ProcessPhoenix
import com.galbelix.commonbase.util.TestEnv
import com.galbelix.webview.activity.CommonWebViewActivity
import com.xiaomi.bn.utils.coreutils.PermissionUtils
import com.xiaomi.bn.utils.coreutils.SpUtil
import com.xiaomi.bn.utils.coreutils.ToastUtil
import com.sankuai.waimai.router.Router

class InspectActivity : BaseBackActivity() {

    /**
     * Map from view id to view, created on the first getView call and filled as ids are looked up.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set by the web debug switch, the env spinner and the custom env save button; read only in
     * onDestroy.
     */
    private var needsRestart = false

    override fun initData() {
        // The layout has to be inflated before any of the findViewById or getView calls below can
        // find their views.
        setContentView(R.layout.activity_inspect)
        findViewById<EditText>(R.id.edit_imei).setText(DeviceInfo.getDeviceHash())
        getView<EditText>(R.id.edit_oaid).setText(DeviceIdUtils.getOaid())
        findViewById<EditText>(R.id.edit_userId).setText(AccountPrefs.getUserId() ?: "")
        setupCollectLog()
        setupEnvSpinners()
        setupWebOffline()
        setupWebDebug()
        setupInterUpdate()
        setupQueryButton()
        setupShowHideVideo()
        getView<Button>(R.id.btn_go).setOnClickListener {
            showLoading()
        }
        // Logging out before setting the mock flag means the user returns to the home feed as a
        // signed-out new user, which the toast asks the tester to do.
        getView<Button>(R.id.mock_new_user).setOnClickListener {
            AccountRouter.accountService?.logout()
            SettingsPrefs.setMockNewUser(true)
            ToastUtil.show("已经触发新手引导,请回到首页上滑一个视频")
        }
    }

    private fun setupInterUpdate() {
        findViewById<PreferenceItem>(R.id.interUpdateHis).setOnClickListener {
            CommonWebViewActivity.start(this, "提交历史记录", "http://ci.example/job/internal_update/changes", true)
        }
        val interUpdate = findViewById<PreferenceCheckItem>(R.id.interUpdate)
        interUpdate.isChecked = SettingsPrefs.isInternalUpdateEnable()
        // The listener is attached to the inner checkbox rather than the item, so each tap updates
        // the item's shown state and stores it at once.
        val checkBox = interUpdate.findViewById<View>(R.id.pref_check_item_checkbox) as CheckBox
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            interUpdate.isChecked = isChecked
            SettingsPrefs.setInternalUpdateEnable(isChecked)
        }
    }

    private fun setupWebOffline() {
        val webOffline = findViewById<PreferenceCheckItem>(R.id.webOffline)
        webOffline.isChecked = SettingsPrefs.isWebOfflineSwitch()
        val checkBox = webOffline.findViewById<View>(R.id.pref_check_item_checkbox) as CheckBox
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            webOffline.isChecked = isChecked
            SettingsPrefs.setWebOfflineSwitch(isChecked)
        }
    }

    private fun setupWebDebug() {
        val webDebug = findViewById<PreferenceCheckItem>(R.id.webDebug)
        webDebug.isChecked = SettingsPrefs.isWebDebug()
        val checkBox = webDebug.findViewById<View>(R.id.pref_check_item_checkbox) as CheckBox
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            webDebug.isChecked = isChecked
            SettingsPrefs.setWebDebug(isChecked)
            // A web debug change is only applied after the restart triggered in onDestroy.
            needsRestart = true
        }
    }

    private fun setupEnvSpinners() {
        val testEnvChangeSpinner = findViewById<Spinner>(R.id.test_env_change_spinner)
        val adapter = ArrayAdapter.createFromResource(this, R.array.inspect_test_env, R.layout.support_simple_spinner_dropdown_item)
        testEnvChangeSpinner.adapter = adapter
        // The stored env index doubles as the spinner position, so the entries in inspect_test_env
        // must stay in the same order as TestEnv's numbering.
        testEnvChangeSpinner.setSelection(TestEnv.getTestEnv())
        testEnvChangeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) = Unit

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Logs out and marks a restart only for a real change. For example, stored 1 and
                // picked 2 logs out, while picking 4 with no saved custom URL does not, because
                // that choice is rejected below.
                if (position != TestEnv.getTestEnv() && (position != 4 || !TextUtils.isEmpty(TestEnv.getTestEnvInput()))) {
                    AccountRouter.accountService?.logout()
                    needsRestart = true
                }

                // Position 4 is the custom environment typed into the input field
                if (position != 4) {
                    // Leaving the custom slot drops the saved custom URL, so returning to 4 later
                    // needs a new save.
                    TestEnv.setTestEnvInput(null)
                } else {
                    if (TextUtils.isEmpty(TestEnv.getTestEnvInput())) {
                        ToastUtil.show("输入环境为空")
                        // Reverts to the stored position, and the return keeps position 4 from
                        // being stored without a URL.
                        testEnvChangeSpinner.setSelection(TestEnv.getTestEnv())
                        return
                    }
                }

                // Runs only after the checks above, so position 4 is stored only when a custom URL
                // exists.
                TestEnv.setTestEnv(position)
            }
        }

        setupNetKeySave()
        val miuiEnvSpinner = findViewById<Spinner>(R.id.miui_env_change_spinner)
        val miuiAdapter = ArrayAdapter.createFromResource(this, R.array.inspect_miui_env, R.layout.support_simple_spinner_dropdown_item)
        miuiEnvSpinner.adapter = miuiAdapter
        miuiEnvSpinner.setSelection(MiuiEnv.getMiuiEnv())
        miuiEnvSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) = Unit

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The MIUI env is stored straight away and does not set needsRestart.
                MiuiEnv.setMiuiEnv(position)
            }
        }

        val miuiTv = findViewById<TextView>(R.id.tv_miui_status)
        // Shows the detection result as the text "true" or "false".
        miuiTv.text = DeviceInfo.isMiui().toString()
    }

    private fun setupNetKeySave() {
        val netKeyInput = getView<View>(R.id.key_input_net) as EditText
        // The stored custom URL is shown as a hint only, so the field starts out empty.
        netKeyInput.hint = TestEnv.getTestEnvInput()

        (getView<View>(R.id.btn_save_net) as Button).setOnClickListener {
            val key = (getView<View>(R.id.key_input_net) as EditText).text.toString()
            if (key.startsWith("http")) {
                TestEnv.setTestEnvInput(key)
                TestEnv.setTestEnv(4)
                needsRestart = true
                AccountRouter.accountService?.logout()
                // Setting the spinner to 4 fires its listener with a position that now equals the
                // stored env, so it neither logs out again nor clears the new URL.
                findViewById<Spinner>(R.id.test_env_change_spinner).setSelection(TestEnv.getTestEnv())
                ToastUtil.show("保存成功")
            } else {
                ToastUtil.show("需要带http")
            }
        }
    }

    private fun setupCollectLog() {
        val collectLog = findViewById<PreferenceCheckItem>(R.id.collect_log)
        val active = CommonPrefs.isTestCollectLogActive()
        collectLog.isChecked = active
        val checkBox = collectLog.findViewById<CheckBox>(R.id.pref_check_item_checkbox)
        // Returning true consumes every touch, so the checkbox never toggles by itself. The state
        // changes only in the permission callbacks below, using the item's state at finger lift.
        checkBox.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                requestStoragePermission(collectLog, collectLog.isChecked())
            }
            return@setOnTouchListener true
        }
    }

    private fun setupShowHideVideo() {
        val showHide = findViewById<PreferenceCheckItem>(R.id.show_hide_video)
        showHide.isChecked = CommonPrefs.isTestShowHideVideoTips()
        val checkBox = showHide.findViewById<CheckBox>(R.id.pref_check_item_checkbox)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            checkBox.isChecked = isChecked
            CommonPrefs.setTestShowHideVideoTips(isChecked)
        }
    }

    private fun requestStoragePermission(item: PreferenceCheckItem, checked: Boolean) {
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(object : PermissionUtils.RationaleListener {
                    override fun rationale(request: PermissionUtils.RationaleListener.Request) {
                        // Continues the request immediately, without showing the tester an
                        // explanation first.
                        request.proceed(true)
                    }
                })
                .callback(object : PermissionUtils.Callback {
                    override fun onGranted() {
                        // Flips the switch. Turning it on stores the current time in milliseconds,
                        // and turning it off stores 0.
                        item.isChecked = !checked
                        CommonPrefs.setTestCollectLog(if (!checked) System.currentTimeMillis() else 0L)
                    }

                    override fun onDenied() {
                        ToastUtil.show("读写权限未开启")
                        // A denial always forces collection off, whatever the switch showed
                        // before.
                        item.isChecked = false
                        CommonPrefs.setTestCollectLog(0L)
                    }

                    override fun onDeniedForever() {
                        ToastUtil.show("读写权限未开启")
                        item.isChecked = false
                        CommonPrefs.setTestCollectLog(0L)
                    }
                })
                .request()
    }

    private fun setupQueryButton() {
        findViewById<View>(R.id.btn_query).setOnClickListener {
            try {
                val prefName = (findViewById<View>(R.id.et_pref_name) as EditText).text.toString()
                val keyName = (findViewById<View>(R.id.et_key_name) as EditText).text.toString()
                val type = (findViewById<View>(R.id.et_value_type) as EditText).text.toString()
                // All three fields are required, and a blank one stops the query before any
                // preference file is read.
                if (TextUtils.isEmpty(prefName) || TextUtils.isEmpty(keyName) || TextUtils.isEmpty(type)) {
                    ToastUtil.show("查询参数为空")
                    return@setOnClickListener
                }

                val value = findViewById<TextView>(R.id.tv_query_result)
                // Checking for the key first keeps the default values below, such as 0 or false,
                // from being shown as if they were stored.
                val isExist = SpUtil.getKeys(this, prefName).contains(keyName)
                if (!isExist) {
                    value.text = "值不存在"
                    return@setOnClickListener
                }

                // Type names match case-insensitively, so "Long" works as "long". A name outside
                // the five listed leaves the result text unchanged. Any throwable raised during
                // the lookup is caught below and reported with a toast.
                if ("string".equals(type, true)) {
                    value.text = SpUtil.get(this, prefName, keyName, "")
                }
                if ("long".equals(type, true)) {
                    value.text = SpUtil.get(this, prefName, keyName, 0L).toString()
                }
                if ("int".equals(type, true)) {
                    value.text = SpUtil.get(this, prefName, keyName, 0).toString()
                }
                if ("float".equals(type, true)) {
                    value.text = SpUtil.get(this, prefName, keyName, 0f).toString()
                }
                if ("boolean".equals(type, true)) {
                    value.text = SpUtil.get(this, prefName, keyName, false).toString()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                ToastUtil.show("查询出错，请确认填入信息是否正确")
            }
        }
    }

    fun showLoading() {
        val edit = findViewById<EditText>(R.id.editTxt_url)
        val url = edit.text.toString().trim()
        // Valid web URLs open in the in-app web view, strings starting with "lianji" go to the
        // router, and anything else only shows a toast.
        if (URLUtil.isValidUrl(url)) {
            val title = "活动中心"
            CommonWebViewActivity.start(this, title, url, true)
        } else if (url.startsWith("lianji")) {
            Router.startUri(this, url)
        } else {
            ToastUtil.show("invalid url")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restart the app so that changed settings take effect
        if (needsRestart && Build.VERSION.SDK_INT >= 21) {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasks = activityManager.getAppTasks()
            // Only the first app task is closed, and then ProcessPhoenix starts a fresh process so
            // the settings are read again from the start.
            val appTask = tasks.get(0)
            appTask.finishAndRemoveTask()
            ProcessPhoenix.triggerRebirth(applicationContext)
        }
    }

    override fun getPageName(): String = "InspectActivity"

    /**
     * The JVM name differs from the Kotlin name, so callers outside Kotlin see this helper as
     * getCachedView.
     */
    @JvmName("getCachedView")
    private fun <T : View> getView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A lookup that returns null is stored as null, so the next call for that id searches the
        // layout again. The cast to T is unchecked, so a wrong type fails at the caller.
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
