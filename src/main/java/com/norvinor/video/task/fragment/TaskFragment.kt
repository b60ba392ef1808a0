/*
 * Hosts the task page in a WebViewContainer that loads ServerUrls.TASK_URL, and forwards resume,
 * pause, destroy and visibility changes to it. onCreateView creates the container, starts the load
 * and subscribes to two LiveEventBus keys tied to the view's lifecycle. "coin_num" re-marks a
 * visible page as visible, and "activity_result" passes results for request 1000 to
 * checkResultIntent, which calls the JavaScript method named in the returned data. Back presses
 * walk the web history before falling back to the base class, and a preference flag starts the
 * in-page guide only on the first visibility.
 */
package com.norvinor.video.task.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.task.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.base.BaseFragment2
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.ServerUrls
import com.galbelix.webview.WebViewContainer
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.logger.Logger
import org.json.JSONException
import org.json.JSONObject

class TaskFragment : BaseFragment2() {
    /**
     * Null until onCreateView runs; every use goes through a null check, so callbacks that arrive
     * before the view exists do nothing to the page.
     */
    private var webViewContainer: WebViewContainer? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        AppMethodBeat.i(16713)
        val result = PatchProxy.proxy(arrayOf(inflater, group, bundle), this, changeQuickRedirect, false, 1636, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)
        if (result.isSupported) {
            val viewResult = result.result as View?
            AppMethodBeat.o(16713)
            return viewResult
        }
        // Inflated with attachToRoot false, so the fragment manager attaches the returned view.
        val view = inflater.inflate(R.layout.fragment_task, group, false)
        // The container is assigned before initWebView because initWebView loads the page through
        // it.
        webViewContainer = view.findViewById(R.id.web_view_container)
        initWebView()

        // Bound to this view's lifecycle, so the observer is dropped with it. The coin value
        // is not used; it only re-marks a visible page as visible.
        LiveEventBus.get("coin_num", Int::class.java).observe(viewLifecycleOwner) { coinNum ->
            AppMethodBeat.i(16727)
            refreshWebView(coinNum)
            AppMethodBeat.o(16727)
        }

        // Like the coin observer, this is removed when the view's lifecycle ends.
        LiveEventBus.get<Any>("activity_result").observe(viewLifecycleOwner) { event ->
            AppMethodBeat.i(16729)
            if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 1649, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(16729)
                return@observe
            }
            // (requestCode, data) pair; 1000 carries the result for this page
            if (event is Pair<*, *>) {
                // Example: Pair(1000, intent) reaches checkResultIntent. Pair(999, intent) is
                // ignored, and so is a Pair whose first value is not an Int.
                if (event.first is Int) {
                    val requestCode = event.first as Int
                    if (1000 == requestCode) {
                        // If the second value is not an Intent, it becomes null, and
                        // checkResultIntent returns without acting.
                        val data = event.second as? Intent
                        checkResultIntent(data)
                    }
                }
            }
            AppMethodBeat.o(16729)
        }
        AppMethodBeat.o(16713)
        return view
    }

    private fun initWebView() {
        AppMethodBeat.i(16714)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1637, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16714)
            return
        }
        // Loaded once per view creation, since only onCreateView calls this.
        webViewContainer?.loadUrl(ServerUrls.TASK_URL)
        AppMethodBeat.o(16714)
    }

    override fun onResume() {
        AppMethodBeat.i(16715)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1638, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16715)
            return
        }
        super.onResume()
        // Keeps the web view's pause and resume state in step with the fragment.
        webViewContainer?.onResume()
        AppMethodBeat.o(16715)
    }

    override fun onPause() {
        AppMethodBeat.i(16716)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1639, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16716)
            return
        }
        super.onPause()
        webViewContainer?.onPause()
        AppMethodBeat.o(16716)
    }

    override fun onDestroy() {
        AppMethodBeat.i(16717)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1640, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16717)
            return
        }
        // The container is torn down before the base class's destroy runs.
        webViewContainer?.onDestroy()
        super.onDestroy()
        AppMethodBeat.o(16717)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(16726)
        // The bus observers need no manual removal here, because they are bound to
        // viewLifecycleOwner.
        super.onDestroyView()
        AppMethodBeat.o(16726)
    }

    override fun onSupportVisible() {
        AppMethodBeat.i(16718)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1641, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16718)
            return
        }
        super.onSupportVisible()
        // Tells the page it is visible each time this fragment becomes visible, independent of the
        // guide check below.
        webViewContainer?.webViewEx?.setPageVisible(true)
        // the guide is shown only the first time the page becomes visible
        if (CommonPrefs.getBoolean("show_task_guide", true)) {
            webViewContainer?.callJsMethod("beginGuide", null)
            // The flag is cleared right after the call, so the guide does not start again on later
            // visits or after a restart.
            CommonPrefs.putBoolean("show_task_guide", false)
        }
        AppMethodBeat.o(16718)
    }

    override fun onSupportInvisible() {
        AppMethodBeat.i(16719)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1642, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(16719)
            return
        }
        super.onSupportInvisible()
        webViewContainer?.webViewEx?.setPageVisible(false)
        AppMethodBeat.o(16719)
    }

    override fun getTagName(): String? {
        AppMethodBeat.i(16720)
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 1643, arrayOf<Class<*>>(), String::class.java)
        return if (result.isSupported) {
            (result.result as String?).also { AppMethodBeat.o(16720) }
        } else {
            // The tag is the class's simple name, "TaskFragment".
            javaClass.simpleName.also { AppMethodBeat.o(16720) }
        }
    }

    override fun getFragmentTitle(): String? {
        // A fixed title string, used as this fragment's identifier.
        return "main_task"
    }

    override fun handleBackPressed(): Boolean {
        AppMethodBeat.i(16721)
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1644, arrayOfNulls<Class<*>>(0), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val booleanResult = result.result as Boolean
            AppMethodBeat.o(16721)
            return booleanResult
        }
        // Example: if the page has navigated once, the first back press goes back in the web
        // history and returns true; the next one reaches super.handleBackPressed.
        val handled = if (webViewContainer != null && webViewContainer!!.canGoBack()) {
            webViewContainer!!.goBack()
            true
        } else {
            super.handleBackPressed()
        }
        AppMethodBeat.o(16721)
        return handled
    }

    private fun checkResultIntent(intent: Intent?) {
        AppMethodBeat.i(16722)
        if (PatchProxy.proxy(arrayOf(intent), this, changeQuickRedirect, false, 1645, arrayOf<Class<*>>(Intent::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16722)
            return
        }
        if (intent == null) {
            AppMethodBeat.o(16722)
            return
        }
        // back_data is expected to be a JSON object such as {"js":"refresh"}, which leads to a
        // call of refresh in the page.
        val backData = intent.getStringExtra("back_data")
        if (backData != null) {
            try {
                // JSONObject's get throws JSONException when "js" is missing or the text is not
                // valid JSON; the catch below reports this to the tracker.
                val js = JSONObject(backData)["js"]
                if (js != null) {
                    Logger.log("jsMethod: $js")
                    webViewContainer?.callJsMethod(js as String, null)
                }
            } catch (e: JSONException) {
                AopAutoTrackHelper.trackException(e)
            }
        }
        AppMethodBeat.o(16722)
    }

    private fun refreshWebView(coinNum: Int?) {
        AppMethodBeat.i(16728)
        if (PatchProxy.proxy(arrayOf(coinNum), this, changeQuickRedirect, false, 1648, arrayOf<Class<*>>(Int::class.javaObjectType), Void.TYPE).isSupported) {
            AppMethodBeat.o(16728)
            return
        }
        // A coin update while the page is hidden is ignored, so the page is not told it is
        // visible.
        if (isSupportVisible() && webViewContainer != null) {
            webViewContainer!!.webViewEx?.setPageVisible(true)
        }
        AppMethodBeat.o(16728)
    }

    companion object {
        /**
         * Static, so PatchProxy can reach it; while it is null, every method runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
