/*
 * Implements AccountService by forwarding queries, logout, listener changes and login requests to
 * UserAccountManager.getInstance(), but most methods first ask PatchProxy whether a patch supplies
 * the result. Each such method has the same shape: AppMethodBeat.i on entry, then PatchProxy.proxy
 * with its arguments, their classes and the return class, then an early return of the patched
 * value when isSupported, and otherwise the normal path. A matching AppMethodBeat.o comes before
 * every return. Login is the only stateful path: it caches a LoginController together with the
 * Context it was built for, and wraps the optional consumer in LoginConsumerAdapter so controller
 * callbacks become true or false.
 */
package com.galbelix.account.impl

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.galbelix.account.UserAccountManager
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.model.User
import com.galbelix.account.export.service.AccountService
import com.galbelix.account.mvp.LoginController
import com.galbelix.account.mvp.LoginPresenter
import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.functions.Consumer

/**
 * Facade over the UserAccountManager singleton. Every call first offers itself to the patch redirect.
 */
class AccountServiceImpl : AccountService {
    /**
     * Reused across login calls while the same Context is passed, and replaced when a different
     * Context arrives.
     */
    private var loginController: LoginController? = null
    /**
     * Compared by reference, not equals, to decide whether loginController still belongs to the
     * caller's screen.
     */
    private var loginContext: Context? = null

    override fun getUser(): User {
            AppMethodBeat.i(17103)
            // An empty argument array with User::class.java as the return class describes this
            // no-argument call to the patch; a supported result is cast straight to User.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2021, arrayOf<Class<*>>(), User::class.java)
            if (result.isSupported) {
                val patchedUser = result.result as User
                AppMethodBeat.o(17103)
                return patchedUser
            }
            val currentUser: User = UserAccountManager.getInstance().user
            AppMethodBeat.o(17103)
            return currentUser
    }

    override fun isLogin(): Boolean {
        AppMethodBeat.i(17104)
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2022, arrayOf<Class<*>>(), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val booleanValue = result.result as Boolean
            AppMethodBeat.o(17104)
            return booleanValue
        }
        val loggedIn = UserAccountManager.getInstance().isLoggedIn
        AppMethodBeat.o(17104)
        return loggedIn
    }

    override fun logout() {
        AppMethodBeat.i(17105)
        // Void.TYPE marks a method with no result, so only isSupported matters here and the patch
        // result itself is ignored.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2023, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17105)
            return
        }
        UserAccountManager.getInstance().logout()
        AppMethodBeat.o(17105)
    }

    // getUser() hands out the manager's own user, so saving the manager's user saves the edits.
    override fun persistUser(user: User) {
        UserAccountManager.getInstance().saveUserInfo()
    }

    override fun registerLoginConsumer(consumer: Consumer<Boolean>) {
        AppMethodBeat.i(17106)
        // The consumer and its class are passed on, so a patched version receives the same
        // listener the caller registered.
        if (PatchProxy.proxy(arrayOf<Any>(consumer), this, changeQuickRedirect, false, 2024, arrayOf<Class<*>>(Consumer::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17106)
            return
        }
        UserAccountManager.getInstance().addLoginListener(consumer)
        AppMethodBeat.o(17106)
    }

    override fun unregisterLoginConsumer(consumer: Consumer<Boolean>) {
        AppMethodBeat.i(17107)
        if (PatchProxy.proxy(arrayOf<Any>(consumer), this, changeQuickRedirect, false, 2025, arrayOf<Class<*>>(Consumer::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17107)
            return
        }
        UserAccountManager.getInstance().removeLoginListener(consumer)
        AppMethodBeat.o(17107)
    }

    override fun login(context: Context, config: LoginConfig, consumer: Consumer<Boolean>?) {
        AppMethodBeat.i(17108)
        if (PatchProxy.proxy(arrayOf<Any?>(context, config, consumer), this, changeQuickRedirect, false, 2026, arrayOf<Class<*>>(Context::class.java, LoginConfig::class.java, Consumer::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17108)
            return
        }
        // One controller is kept per screen, so its guard ignores a call while the login dialog it
        // opened is running. The adapter turns its success and failure callbacks into true and
        // false for consumer.
        if (loginController == null || loginContext !== context) {
            // A controller is built on first use or when the Context differs by reference: logging
            // in from screen A and then from screen B builds two controllers, while two calls from
            // A share one.
            loginController = LoginController(context)
            loginContext = context
        }
        // A fresh adapter is made for each call, so each login reports only to the consumer passed
        // with it; a null consumer yields an adapter that reports to no one.
        loginController!!.login(config, LoginConsumerAdapter(consumer))
        AppMethodBeat.o(17108)
    }

    /**
     * Bridges LoginPresenter.LoginCallback to an optional RxJava Consumer; the internal
     * constructor limits creation to this module.
     */
    class LoginConsumerAdapter internal constructor(private val consumer: Consumer<Boolean>?) : LoginPresenter.LoginCallback {
        override fun onSuccess() {
            AppMethodBeat.i(17109)
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2027, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                AppMethodBeat.o(17109)
                return
            }
            // A null consumer means the caller asked for no result, so success is dropped
            // silently; onFailure does the same with false.
            if (consumer != null) {
                consumer.accept(true)
            }
            AppMethodBeat.o(17109)
        }

        override fun onFailure() {
            AppMethodBeat.i(17110)
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2028, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                AppMethodBeat.o(17110)
                return
            }
            if (consumer != null) {
                consumer.accept(false)
            }
            AppMethodBeat.o(17110)
        }

        /**
         * The adapter has its own redirect slot, separate from the outer class's, so its two
         * callbacks are patched independently.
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
