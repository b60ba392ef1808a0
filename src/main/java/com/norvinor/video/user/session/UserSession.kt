/*
 * Process-wide holder for the current user. currentUser starts null and is written only by
 * updateUser, unless an installed Robust patch handles that call instead.
 */
package com.norvinor.video.user.session

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.norvinor.video.user.export.model.UserBridge

object UserSession {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Readable anywhere, but has no setter outside this object.
     */
    var currentUser: UserBridge? = null
        private set

    fun updateUser(user: UserBridge) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(user),
                this,
                changeQuickRedirect,
                false,
                1807,
                arrayOf<Class<*>>(UserBridge::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        currentUser = user
    }
}
