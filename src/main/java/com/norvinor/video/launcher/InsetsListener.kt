/*
 * Zeroes the top system-window inset so splash content extends under the status bar, while left,
 * right and bottom stay as the view reported them. SplashActivity sets this single shared instance
 * on its decor view for API 21 and up.
 */
package com.norvinor.video.launcher

import android.view.View
import android.view.WindowInsets
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.tencent.matrix.trace.core.AppMethodBeat

/** 去掉顶部系统窗口边距，让内容延伸到状态栏下方。 */
object InsetsListener : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        AppMethodBeat.i(16289)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(v, insets), this, changeQuickRedirect, false, 1289, arrayOf<Class<*>>(View::class.java, WindowInsets::class.java), WindowInsets::class.java)
        if (result.isSupported) {
            val supportedInsets = result.result as WindowInsets
            AppMethodBeat.o(16289)
            return supportedInsets
        }
        // The view's own handling runs first with the full insets, and only the value returned is
        // changed. Example: left 0, top 72, right 0, bottom 48 becomes 0, 0, 0, 48.
        val defaultInsets: WindowInsets = v.onApplyWindowInsets(insets)
        val adjustedInsets = defaultInsets.replaceSystemWindowInsets(defaultInsets.getSystemWindowInsetLeft(), 0, defaultInsets.getSystemWindowInsetRight(), defaultInsets.getSystemWindowInsetBottom())
        AppMethodBeat.o(16289)
        return adjustedInsets
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
