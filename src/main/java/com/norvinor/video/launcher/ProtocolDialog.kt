/*
 * Shows the privacy policy in a web view inside a dialog that neither an outside touch nor back
 * can cancel, so the user has to tap one of its two buttons. Quit dismisses the dialog and kills
 * the app's own process. Agree stores the choice in CommonPrefs, dismisses, then calls the agree
 * listener with null. Both buttons close through the dismiss override, which destroys the web view
 * first.
 */
package com.norvinor.video.launcher

import android.content.Context
import android.view.View
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonres.widget.BaseDialog
import com.galbelix.webview.WebViewContainer
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import io.reactivex.functions.Consumer

/**
 * 隐私协议弹窗。
 *
 * <p>负责展示隐私政策 WebView，并在同意后触发后续初始化。</p>
 */
class ProtocolDialog(context: Context) : BaseDialog(context) {
    /** 同意协议后的回调，回调时不携带数据。 */
    private var agreeListener: Consumer<Any?>? = null
    /**
     * Looked up once in init. The click listeners and dismiss reach them only through safe calls,
     * so a view id missing from the layout leaves that part inert.
     */
    private var webViewContainer: WebViewContainer? = null
    private var quitButton: TextView? = null
    private var agreeButton: TextView? = null

    init {
        AppMethodBeat.i(16264)
        setContentLayout(R.layout.dialog_protocol)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        webViewContainer = contentView.findViewById(R.id.web_view_container)
        quitButton = contentView.findViewById(R.id.tv_quit)
        agreeButton = contentView.findViewById(R.id.tv_agree)
        // The page is requested only once, at construction, from the URL ServerUrls holds at that
        // moment.
        webViewContainer?.loadUrl(ServerUrls.privacyUrl)
        quitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(16265)
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 1269, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(16265)
                    return
                }
                // dismiss runs first, so the web view is destroyed before the process ends;
                // nothing is written to CommonPrefs on this path.
                dismiss()
                android.os.Process.killProcess(android.os.Process.myPid())
                AopAutoTrackHelper.trackViewOnClick(v)
                AppMethodBeat.o(16265)
            }
        })
        agreeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(16266)
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 1270, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                    AopAutoTrackHelper.trackViewOnClick(v)
                    AppMethodBeat.o(16266)
                    return
                }
                // The choice is stored before the dialog closes and the callback runs, so the flow
                // that continues already sees it.
                CommonPrefs.setShowProtocolDialog()
                dismiss()
                // Read through the getter at click time, so a listener set after construction is
                // the one called; if none is set, agreeing only closes the dialog.
                getAgreeListener()?.accept(null)
                AopAutoTrackHelper.trackViewOnClick(v)
                AppMethodBeat.o(16266)
            }
        })
        AppMethodBeat.o(16264)
    }

    /**
     * 设置同意协议后的回调，弹窗关闭后会通过该回调继续流程。
     */
    fun setAgreeListener(agreeListener: Consumer<Any?>?) {
        this.agreeListener = agreeListener
    }

    fun getAgreeListener(): Consumer<Any?>? {
        return agreeListener
    }

    override fun dismiss() {
        AppMethodBeat.i(16263)
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1268, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            AppMethodBeat.o(16263)
            return
        }
        // Either button ends up here, so the web view is torn down before the dialog itself
        // closes.
        webViewContainer?.destroy()
        super.dismiss()
        AppMethodBeat.o(16263)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
