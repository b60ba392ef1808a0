/*
 * Declares the user module's service contract: paging an artist's videos as a string paired with
 * items, exposing two fragment classes, and switching the current user.
 */
package com.norvinor.video.user.export.router

import com.norvinor.video.user.export.model.UserBridge
import com.galbelix.commonbase.base.BaseFragment2
import io.reactivex.Observable

interface UserModuleApi {

    fun getMyVideo(artistId: String?, start: String?, count: String?): Observable<Pair<String, List<Any>>>

    val userFragment: Class<out BaseFragment2>

    val mineFragment: Class<out BaseFragment2>

    /**
     * 切换账号 更新用户态
     */
    fun setCurrentUser(user: UserBridge)
}
