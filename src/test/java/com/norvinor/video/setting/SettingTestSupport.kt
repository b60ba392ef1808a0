package com.norvinor.video.setting

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import appserver.AppServer
import com.galbelix.account.UserAccountManager
import com.galbelix.account.export.service.AccountRouter
import com.norvinor.video.waitForIoWork
import com.norvinor.video.waitUntil
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler

/** Logs a new user in (a WeChat code the server has not seen makes one); returns its id. */
fun loginNewUser(): String =
    UserAccountManager.getInstance().loginWithWechat("setting-" + System.nanoTime()).blockingFirst().userId

/** Logs out (by [action]) and waits for the logout report, the local clean-up and any report still on its way. */
fun logout(server: AppServer, action: () -> Unit = { AccountRouter.accountService!!.logout() }) {
    val before = server.requests().size
    action()
    waitUntil { server.requests().drop(before).any { it.param("type") == "APP_LOGOUT" } }
    waitForIoWork()
}

/** The route the route tables give the path (what the activities' router requests reach). */
fun route(path: String, activity: Class<*>) =
    (Router.getRootHandler() as DefaultRootUriHandler).uriAnnotationHandler.register("", "", path, activity, false)

/** Taps the dialog's view that shows this text (or the item holding it). */
fun Dialog.tap(text: String) {
    val label = find(window!!.decorView) { it is TextView && it.text.toString() == text }!!
    generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() || it is QMUIDialogMenuItemView }.performClick()
}

private fun find(view: View, test: (View) -> Boolean): View? =
    if (test(view)) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }
