/*
 * Defines the account contract callers reach through AccountRouter: check or start login, read and
 * persist the user, and log out.
 */
package com.galbelix.account.export.service

import android.content.Context
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.model.User
import io.reactivex.functions.Consumer

interface AccountService {
    fun isLogin(): Boolean

    /**
     * The observer may be null, so a caller can start login without waiting for the Boolean
     * result.
     */
    fun login(context: Context, config: LoginConfig, observer: Consumer<Boolean>?)

    fun getUser(): User?

    fun logout()

    /**
     * Saves an edited profile of the user that getUser() handed out.
     */
    fun persistUser(user: User)

    fun registerLoginConsumer(consumer: Consumer<Boolean>)
    fun unregisterLoginConsumer(consumer: Consumer<Boolean>)
}
