/*
 * Looks up the Task module's TaskService in the WMRouter service registry under the key "Task",
 * unless a Robust patch supplies the result.
 */
package com.norvinor.video.task.export.service

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat

object TaskRouter {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    fun getService(): TaskService? {
        AppMethodBeat.i(16711)
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1635, arrayOfNulls<Class<*>>(0), TaskService::class.java)
        return if (result.isSupported) {
            result.result as TaskService?
        } else {
            // The result is nullable, so callers must handle the case where no implementation is
            // registered.
            com.sankuai.waimai.router.Router.getService(TaskService::class.java, "Task") as TaskService?
        }.also { AppMethodBeat.o(16711) }
    }
}
