/*
 * Collects the web URLs and host lists the app uses, with the URLs derived from baseUrl. baseUrl
 * is a getter that rereads the TestEnv switches on each access. The @JvmField values, however, are
 * computed once when the object is first initialized, so they keep whichever environment was
 * active at that moment.
 */
package com.galbelix.commonbase

import android.net.Uri
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.galbelix.commonbase.util.TestEnv
import com.tencent.matrix.trace.core.AppMethodBeat
import java.util.Collections

object ServerUrls {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null
    @JvmField
    val host = Uri.parse(baseUrl).host ?: "clips.alpha.example"

    @JvmField
    val agreementUrl = "$baseUrl/#/agreement"

    @JvmField
    val feedbackUrl = "$baseUrl/#/feedback"

    @JvmField
    val homeUrl = baseUrl

    @JvmStatic
    val baseUrl: String
        get() {
            AppMethodBeat.i(17240)
            val proxy = PatchProxy.proxy(arrayOf<Any>(), null, quickRedirect, true, 2198,
                    arrayOf<Class<*>>(), String::class.java)
            if (proxy.isSupported) {
                val baseUrl = proxy.result as String
                AppMethodBeat.o(17240)
                return baseUrl
            }
            // TestEnv four wins first, taking its input or keeping the default when that input is
            // null; otherwise env three or net preview switch to the stage address.
            var url = "https://clips.alpha.example"
            if (TestEnv.isTestEnvFour()) {
                url = TestEnv.getTestEnvInput() ?: url
            } else if (TestEnv.isTestEnvThree() || TestEnv.isNetPreviewEnabled()) {
                url = "http://stage.web.beta.example"
            }
            AppMethodBeat.o(17240)
            return url
        }

    @JvmField
    val shareUrl = "$baseUrl/share/#/?videoId="

    @JvmField
    val privacyUrl = "$baseUrl/privacy"

    @JvmField
    val TASK_URL = "$baseUrl/#/task"
    @JvmField
    val trustedHosts = Collections.unmodifiableList(listOf("web.beta.example", "10.38.164.94",
            "clips.alpha.example", "stage.web.beta.example"))
    @JvmField
    val testHosts = Collections.unmodifiableList(listOf("stage.web.beta.example",
            "clips.alpha.example", "qa.web.beta.example"))
}
