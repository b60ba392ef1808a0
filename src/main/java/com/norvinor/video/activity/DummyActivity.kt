/*
 * Receives an incoming link, checks it and hands it to the router, then closes itself. onCreate
 * first resets the application's restart guard, then picks a handler from the "ref" extra. The
 * push path rewrites intent.data with a ref=push query and passes it on to routeRequest.
 * routeRequest reads intent.data, filters it with isAllowedUri and starts the router request with
 * a listener that finishes the activity when routing completes. Each traced method first offers
 * its arguments to PatchProxy and, when the result reports isSupported, returns that result
 * instead of running its own body.
 */
package com.norvinor.video.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.norvinor.video.AppApplication
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.device.ModuleInitializer2
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.aop.activity.ActivityRecord
import com.xiaomi.bn.aop.activity.IActivityStarter
import com.xiaomi.bn.utils.coreutils.UriUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements IActivityStarter by handing out its own ActivityRecord from getActivityRecord.
 */
class DummyActivity : Activity(), IActivityStarter {

    /**
     * Created with the activity and never reassigned here, so getActivityRecord returns the same
     * record for the activity's whole life.
     */
    private var activityRecord = ActivityRecord()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(14726)
        // When a patch handles onCreate, its result replaces the whole body, so the guard reset,
        // super.onCreate and routing below do not run here.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 11,
                arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(14726)
            return
        }

        // Runs before super.onCreate and only when the application is an AppApplication: the guard
        // is replaced by a fresh AtomicBoolean set to true, then cancelRestart is called; for any
        // other Application type both steps are skipped.
        val app = application
        if (app is AppApplication) {
            app.restartGuard = AtomicBoolean(true)
            app.cancelRestart()
        }
        
        super.onCreate(savedInstanceState)

        // A missing "ref" extra yields null and, like any value not listed, goes straight to
        // routeRequest.
        when (intent.getStringExtra("ref")) {
            "push" -> handlePushLink()
            "notification" -> handleNotification()
            else -> routeRequest()
        }
        
        // finish is requested as soon as the chosen handler returns, whether or not a route was
        // started, so the activity also closes when the link is null or rejected.
        finish()

        AppMethodBeat.o(14726)
    }

    private fun handlePushLink() {
        AppMethodBeat.i(14727)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 12,
                arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(14727)
            return
        }
        
        // With no data uri nothing is routed, and onCreate still finishes the activity.
        val uri = intent.data
        if (uri != null) {
            // The check runs on the uri returned by addOrModifyQuery with ref and push, not on the
            // incoming one; if it fails, intent.data keeps the original link and nothing is
            // routed.
            val withRef = UriUtils.addOrModifyQuery(uri, "ref", "push")
            if (!isAllowedUri(withRef)) {
                AppMethodBeat.o(14727)
                return
            }

            // Written back into the intent because routeRequest reads intent.data instead of
            // taking a parameter, and it checks this uri a second time.
            intent.data = withRef
            routeRequest()
        }

        AppMethodBeat.o(14727)
    }

    private fun routeRequest() {
        AppMethodBeat.i(14728)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13,
                arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(14728)
            return
        }
        
        val uri = intent.data
        if (uri != null) {
            if (!isAllowedUri(uri)) {
                AppMethodBeat.o(14728)
                return
            }
            
            // The router request is started from this activity, and the listener keeps a reference
            // to the activity so it can finish it from either callback.
            DefaultUriRequest.startFromProxyActivity(this, FinishOnCompleteListener(this))
        }
        
        AppMethodBeat.o(14728)
    }

    private fun isAllowedUri(uri: Uri): Boolean {
        AppMethodBeat.i(14729)
        val result = PatchProxy.proxy(arrayOf<Any>(uri), this, changeQuickRedirect, false, 14,
            arrayOf<Class<*>>(Uri::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            // The patch result is cast to Boolean, so a patch must return one.
            val patched = result.result as Boolean
            AppMethodBeat.o(14729)
            return patched
        }
        var allowed = false
        
        when (uri.scheme) {
            "http", "https" -> {
                allowed = ModuleInitializer2.isUrlAllowed(uri.toString())
            }
            "lianji" -> {
                var urlValue = uri.getQueryParameter("url_encode")
                if (urlValue == null) {
                    urlValue = uri.getQueryParameter("url")
                }
                // A lianji link without a target url is accepted as is
                allowed = urlValue?.let { ModuleInitializer2.isUrlAllowed(it) } ?: true
            }
        }
        
        AppMethodBeat.o(14729)
        return allowed
    }

    private fun handleNotification() {
    }

    override fun getActivityRecord(): ActivityRecord {
        return activityRecord
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        AppMethodBeat.i(14731)
        super.onWindowFocusChanged(hasFocus)
        // After the framework handles the focus change, the same flag is reported to
        // AopAutoTrackHelper and to AppMethodBeat.at.
        AopAutoTrackHelper.onActivityWindowFocusChanged(this, hasFocus)
        AppMethodBeat.at(this, hasFocus)
        AppMethodBeat.o(14731)
    }

    // Closes the activity once routing has finished, whether it succeeded or not
    private class FinishOnCompleteListener(private val activity: Activity) : OnCompleteListener {

        override fun onSuccess(request: UriRequest) {
            AppMethodBeat.i(14732)
            if (PatchProxy.proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 17,
                    arrayOf<Class<*>>(UriRequest::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(14732)
                return
            }
            activity.finish()
            AppMethodBeat.o(14732)
        }

        /**
         * resultCode is only forwarded to the patch proxy and is otherwise ignored.
         */
        override fun onError(request: UriRequest, resultCode: Int) {
            AppMethodBeat.i(14733)
            if (PatchProxy.proxy(arrayOf<Any>(request, resultCode), this, changeQuickRedirect, false, 18,
                    arrayOf<Class<*>>(UriRequest::class.java, Integer.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(14733)
                return
            }
            activity.finish()
            AppMethodBeat.o(14733)
        }

        /**
         * Patch hook for the nested listener, separate from the activity's own; it starts as null.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
