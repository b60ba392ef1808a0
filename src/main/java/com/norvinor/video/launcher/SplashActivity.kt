/*
 * Runs the launch screen. It finishes at once when a launcher intent reopens a task that already
 * has a root. Otherwise it shows the privacy dialog until agreement is stored, then requests
 * READ_PHONE_STATE after 300 ms. Each permission outcome calls finishSplash, which the navigating
 * flag limits to one run: it starts post-agreement init on an io thread and, 50 ms later on the
 * main thread, routes to the intent's url extra or to /main and finishes. Stop and restart hand
 * off to pendingController when one is set, and back is swallowed.
 */
package com.norvinor.video.launcher

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.util.AppInitManager
import com.galbelix.commonbase.util.PrivacyController
import com.sankuai.waimai.router.Router
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.aop.activity.ActivityRecord
import com.xiaomi.bn.aop.activity.IActivityStarter
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.PermissionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import me.jessyan.autosize.internal.CancelAdapt
import java.util.concurrent.TimeUnit

/**
 * 启动页。
 *
 * <p>负责首次隐私协议弹窗、权限申请，并在满足条件后跳转首页。</p>
 */
class SplashActivity : AppCompatActivity(), IActivityStarter, CancelAdapt {
    private val activityRecord = ActivityRecord()

    /** 首次获得窗口焦点的时间，用于启动耗时统计。 */
    private var firstFocusTime = 0L
    /** 深链或外部 URL 跳转目标。 */
    private var redirectUrl: String? = null
    /** onStop 时是否已暂停，供 onRestart 恢复。 */
    private var wasStopped = false
    /**
     * Every use below is null-checked. While it is null, onRestart falls through to the agreement
     * check instead of resuming a controller.
     */
    private var pendingController: PrivacyController? = null
    /**
     * Overwritten by each requestPermissionsDelayed call, so onDestroy cancels only the most
     * recently scheduled request.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null
    /** Set by the first finishSplash, so a later permission callback or restart does not navigate again. */
    private var navigating = false

    override fun getActivityRecord(): ActivityRecord {
        return activityRecord
    }

    /**
     * If focus has not arrived yet when navigation runs, this is still 0 and LaunchTimer receives
     * the raw current time rather than an elapsed span.
     */
    fun getFirstFocusTime(): Long {
        return firstFocusTime
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(16267)
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 1271, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16267)
            return
        }
        // Both calls run before super.onCreate and only from API 21, the level where
        // Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= 21) {
            window.decorView.setOnApplyWindowInsetsListener(InsetsListener)
            window.statusBarColor = ContextCompat.getColor(this, R.color.color_451aa6)
        }
        super.onCreate(savedInstanceState)
        // Checked after super.onCreate so finish() acts on a created activity; returning here
        // skips the layout and the whole privacy and permission flow.
        if (finishIfDuplicateLaunch()) {
            AppMethodBeat.o(16267)
            return
        }
        setContentView(R.layout.activity_splash)
        if (intent != null) {
            // A non-empty url extra later replaces /main as the navigation target.
            redirectUrl = intent.getStringExtra("url")
        }
        // Reset so that a value left by an earlier launch in the same process is not reported,
        // because it is set again only on the /main route.
        LaunchTimer.setStartTime(0L)
        // Both branches reach requestPermissionsDelayed: directly when agreement is already
        // stored, or through the dialog's agree callback.
        if (CommonPrefs.isShowProtocolDialog()) {
            requestPermissionsDelayed()
        } else {
            showPrivacyDialog()
        }
        AppMethodBeat.o(16267)
    }

    /** 非任务栈根且由桌面图标启动时直接关闭，避免重复启动。 */
    private fun finishIfDuplicateLaunch(): Boolean {
        AppMethodBeat.i(16268)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1272, arrayOfNulls<Class<*>>(0), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            val supportedResult = result.result as Boolean
            AppMethodBeat.o(16268)
            return supportedResult
        }
        // All three conditions must hold: not the task root, the LAUNCHER category and the MAIN
        // action. A deep link into an existing task, for example, has no launcher category, so the
        // splash stays open.
        if (!isTaskRoot) {
            val intent: Intent? = getIntent()
            if (intent != null) {
                val action: String? = intent.getAction()
                if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN" == action) {
                    // Only finish() is called here, so the caller must return at once, and
                    // onCreate does so on true.
                    finish()
                    AppMethodBeat.o(16268)
                    return true
                }
            }
        }
        AppMethodBeat.o(16268)
        return false
    }

    /** 延迟 300ms 后在主线程申请权限。 */
    private fun requestPermissionsDelayed() {
        AppMethodBeat.i(16269)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1273, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16269)
            return
        }
        // The returned handle is kept in disposable, so onDestroy cancels this task if the activity
        // finishes within the 300 ms.
        disposable = AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
            override fun run() {
                AppMethodBeat.i(16286)
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1286, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16286)
                    return
                }
                // Runs on the main thread 300 ms after scheduling, unless onDestroy disposed it
                // first.
                requestPermissions()
                AppMethodBeat.o(16286)
            }
        }, 300L, TimeUnit.MILLISECONDS)
        AppMethodBeat.o(16269)
    }

    /** 展示首次隐私协议弹窗，并在用户同意后继续请求权限。 */
    private fun showPrivacyDialog() {
        AppMethodBeat.i(16270)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1274, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16270)
            return
        }
        // The dialog is not kept in a field; after this point it is reached only through its agree
        // callback.
        val dialog = ProtocolDialog(this)
        dialog.setAgreeListener(object : Consumer<Any?> {
            override fun accept(o: Any?) {
                AppMethodBeat.i(16296)
                if (PatchProxy.proxy(arrayOf<Any?>(o), this, changeQuickRedirect, false, 1294, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16296)
                    return
                }
                // Quit kills the process, so only agreement continues to the permission request.
                requestPermissionsDelayed()
                AppMethodBeat.o(16296)
            }
        })
        dialog.show()
        AppMethodBeat.o(16270)
    }

    override fun onStop() {
        AppMethodBeat.i(16271)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1275, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16271)
            return
        }
        super.onStop()
        // The stop is recorded only when AppContext reports state 3. In any other state wasStopped
        // stays false, so the next onRestart does nothing.
        if (AppContext.getAppState() == 3) {
            if (pendingController != null) {
                pendingController?.pause()
            }
            wasStopped = true
        }
        AppMethodBeat.o(16271)
    }

    override fun onRestart() {
        AppMethodBeat.i(16272)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1276, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16272)
            return
        }
        super.onRestart()
        // If the splash was stopped, no controller is pending and the user has agreed, returning
        // to it moves straight on to the next page.
        if (wasStopped) {
            if (pendingController != null) {
                pendingController?.resume()
            } else if (CommonPrefs.isShowProtocolDialog()) {
                finishSplash()
            }
        }
        // Cleared on every restart, so a single stop triggers at most one resume or navigation.
        wasStopped = false
        AppMethodBeat.o(16272)
    }

    override fun onDestroy() {
        AppMethodBeat.i(16273)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1277, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16273)
            return
        }
        // After super.onDestroy, the controller is released and the delayed request is disposed,
        // so requestPermissions cannot run on a destroyed activity.
        super.onDestroy()
        if (pendingController != null) {
            pendingController?.release()
        }
        if (disposable != null) {
            disposable?.dispose()
        }
        AppMethodBeat.o(16273)
    }

    /** 申请读取手机状态权限，各结果分支都会结束启动页。 */
    private fun requestPermissions() {
        AppMethodBeat.i(16274)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1278, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16274)
            return
        }
        val permissions = arrayOf<String>("android.permission.READ_PHONE_STATE")
        // Start of the prompt timing. Only the granted branch reports the measured span; the other
        // two report a fixed 1000 ms.
        val beginTime = System.currentTimeMillis()
        PermissionUtils.permission(*permissions).rationale(RationaleGranter).callback(object : PermissionUtils.Callback {
            override fun onGranted(permissionsGranted: List<String>) {
                AppMethodBeat.i(16293)
                if (PatchProxy.proxy(arrayOf<Any?>(permissionsGranted), this, changeQuickRedirect, false, 1291, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16293)
                    return
                }
                // Navigation is only scheduled by finishSplash, so reportSplashDuration still runs
                // before the page changes.
                onPermissionGranted()
                finishSplash()
                // Example: a grant 800 ms after beginTime stores true, and one at 200 ms stores
                // false.
                reportSplashDuration(System.currentTimeMillis() - beginTime)
                AppMethodBeat.o(16293)
            }

            override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>, permissionsGranted: List<String>) {
                AppMethodBeat.i(16294)
                if (PatchProxy.proxy(arrayOf<Any?>(permissionsDeniedForever, permissionsDenied, permissionsGranted), this, changeQuickRedirect, false, 1292, arrayOf<Class<*>>(List::class.java, List::class.java, List::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16294)
                    return
                }
                // Denial still leaves the splash. Navigation starts before the partial-grant
                // check, and the fixed 1000 ms makes reportSplashDuration store true.
                finishSplash()
                if (permissionsGranted.contains("android.permission.READ_PHONE_STATE")) {
                    onPermissionGranted()
                }
                if (permissionsGranted.contains("android.permission.ACCESS_FINE_LOCATION")) {
                }
                reportSplashDuration(1000L)
                AppMethodBeat.o(16294)
            }

            override fun onCanceled() {
                AppMethodBeat.i(16295)
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1293, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16295)
                    return
                }
                // Cancelling also moves on, and it stores true through the same fixed 1000 ms.
                finishSplash()
                reportSplashDuration(1000L)
                AppMethodBeat.o(16295)
            }
        }).request()
        AppMethodBeat.o(16274)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AppMethodBeat.i(16275)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(keyCode), event), this, changeQuickRedirect, false, 1279, arrayOf<Class<*>>(Integer.TYPE, KeyEvent::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            val supportedResult = result.result as Boolean
            AppMethodBeat.o(16275)
            return supportedResult
        }
        // Back is consumed here and onBackPressed is empty, so back cannot leave the splash; other
        // keys get the default handling.
        val handled = if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
        AppMethodBeat.o(16275)
        return handled
    }

    override fun onBackPressed() {}

    /** 结束启动页并释放控制器资源。 */
    private fun finishSplash() {
        AppMethodBeat.i(16276)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1280, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16276)
            return
        }
        // Guards against a second caller, such as onRestart navigating while a permission callback
        // is still pending; the flag is never cleared for this instance.
        if (navigating) {
            AppMethodBeat.o(16276)
            return
        }
        navigating = true
        // Navigation is only scheduled here, so the controller release below runs before the page
        // actually changes.
        initAppAndNavigate()
        if (pendingController != null) {
            pendingController?.release()
        }
        AppMethodBeat.o(16276)
    }

    /** 在后台完成隐私同意后的初始化，并在 50ms 后跳转页面。 */
    private fun initAppAndNavigate() {
        AppMethodBeat.i(16277)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1281, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16277)
            return
        }
        // The init is handed to an io thread without waiting for it. The 50 ms navigation below is
        // not ordered after it, so the next page can open before initAfterPrivacy returns.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(object : Runnable {
            override fun run() {
                AppMethodBeat.i(16287)
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1287, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16287)
                    return
                }
                // The first-launch flag is cleared before init, on the same background thread.
                CommonPrefs.putBoolean("first_time_into_app", false)
                AppInitManager.initAfterPrivacy(application)
                AppMethodBeat.o(16287)
            }
        })
        AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
            override fun run() {
                AppMethodBeat.i(16288)
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1288, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                    AppMethodBeat.o(16288)
                    return
                }
                val url = redirectUrl
                // A null url and an empty url both count as none and go to /main, and only that
                // route records launch time. Example: focus at 10,000 ms and this run at 10,450 ms
                // stores 450.
                if (TextUtils.isEmpty(url)) {
                    LaunchTimer.setStartTime(System.currentTimeMillis() - getFirstFocusTime())
                    Router.startUri(this@SplashActivity, "/main")
                } else {
                    Router.startUri(this@SplashActivity, url)
                }
                // Both the exit and the enter animation are set to none, and then the splash
                // finishes so it does not stay in the back stack.
                overridePendingTransition(0, 0)
                finish()
                AppMethodBeat.o(16288)
            }
        }, 50, TimeUnit.MILLISECONDS)
        AppMethodBeat.o(16277)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        AppMethodBeat.i(16278)
        // The Boolean argument is passed to the patch as a Byte, 1 for true and 0 for false; the
        // tracking calls run on both paths.
        if (PatchProxy.proxy(arrayOf<Any?>(java.lang.Byte.valueOf(if (hasFocus) 1.toByte() else 0.toByte())), this, changeQuickRedirect, false, 1282, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            AopAutoTrackHelper.onActivityWindowFocusChanged(this, hasFocus)
            AppMethodBeat.at(this, hasFocus)
            AppMethodBeat.o(16278)
            return
        }
        super.onWindowFocusChanged(hasFocus)
        // Only the first gained focus is kept, and later focus changes leave it unchanged.
        if (hasFocus && firstFocusTime == 0L) {
            firstFocusTime = System.currentTimeMillis()
        }
        AopAutoTrackHelper.onActivityWindowFocusChanged(this, hasFocus)
        AppMethodBeat.at(this, hasFocus)
        AppMethodBeat.o(16278)
    }

    /** 统计权限耗时，耗时超过 500ms 保存“显示过权限弹窗”标记。 */
    private fun reportSplashDuration(duration: Long) {
        AppMethodBeat.i(16279)
        if (PatchProxy.proxy(arrayOf<Any?>(java.lang.Long.valueOf(duration)), this, changeQuickRedirect, false, 1283, arrayOf<Class<*>>(java.lang.Long.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(16279)
            return
        }
        // The comparison is stored either way, so a span of 500 ms or less writes false over any
        // earlier true.
        CommonPrefs.setShowPermissionDialog(duration > 500)
        AppMethodBeat.o(16279)
    }

    /** 读取手机状态权限授予后调用，目前无操作。 */
    private fun onPermissionGranted() {
    }

    companion object {
        /**
         * Patch slot shared by the activity and its anonymous listeners and runnables; while it is
         * null, each PatchProxy check falls through to the method's own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
