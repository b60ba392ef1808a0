/*
 * SplashActivity's READ_PHONE_STATE request uses this shared instance, so when the permission
 * library offers a rationale step, the request simply goes ahead again.
 */
package com.norvinor.video.launcher

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.PermissionUtils

/** 权限说明回调：不展示说明，直接继续申请。 */
object RationaleGranter : PermissionUtils.OnRationaleListener {

    override fun rationale(callback: PermissionUtils.OnRationaleListener.ShouldRequest) {
        AppMethodBeat.i(16291)
        if (PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, 1290, arrayOf<Class<*>>(PermissionUtils.OnRationaleListener.ShouldRequest::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(16291)
            return
        }
        // Passing true lets the pending request continue at once.
        callback.again(true)
        AppMethodBeat.o(16291)
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
