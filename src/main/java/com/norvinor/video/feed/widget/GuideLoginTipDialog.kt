/*
 * Shows a login prompt dialog that states the login coin award read from CoinPrefs. Its views are
 * looked up with safe casts, so a missing or mistyped view silently drops its text or click
 * handler. The login button opens the account login flow only when the user is not logged in, and
 * it dismisses the dialog either way.
 */
package com.norvinor.video.feed.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import com.norvinor.video.coin.CoinPrefs
import com.norvinor.video.feed.R
import com.galbelix.account.export.login.LoginConfig
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonres.widget.BaseDialog

/**
 * 登录Tip页
 */
class GuideLoginTipDialog(context: Context) : BaseDialog(context) {

    private var coinTipText: TextView? = null
    private var closeButton: ImageView? = null
    private var loginButton: TextView? = null

    override fun getStyle(): Int {
        return R.style.GuideLoginTipDialogStyle
    }

    init {
        setContentLayout(R.layout.dialog_guide_login)
        setBackground(ColorDrawable(Color.TRANSPARENT))
        coinTipText = findView(R.id.tv_add_coin) as? TextView
        coinTipText?.text = context.resources.getString(R.string.guide_login_dialog_coin_tip, CoinPrefs.getLoginAward())
        closeButton = findView(R.id.iv_close) as? ImageView
        closeButton?.setOnClickListener {
            dismiss()
        }
        loginButton = findView(R.id.tv_login) as? TextView
        loginButton?.setOnClickListener {
            // Comparing with `!= true` treats a null account service the same as a logged-out
            // user. In that case the login call below is skipped by `?.` and nothing else happens.
            if (AccountRouter.accountService?.isLogin() != true) {
                AccountRouter.accountService?.login(
                    context,
                    LoginConfig(loginSource = "登录引导"), null
                )
            }
            // The dialog closes right away, without waiting for the result of the login flow.
            dismiss()
        }
    }
}
