/*
 * Routes a login request described by a LoginConfig to one of three paths: the login page, a
 * LoginDialog, or a direct presenter login. One LoginPresenter, built with a LoadingDialogView on
 * the same context, is shared by every path. The caller's callback is kept in a field so the
 * private helpers can hand it on. While a dialog created here reports that it is running, new
 * login calls return at once.
 */
package com.galbelix.account.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.galbelix.account.dialog.LoginDialog;
import com.galbelix.account.export.login.LoginConfig;

/**
 * 登录各种接口的集散地
 */
public class LoginController {
    private Context context;

    private LoginPresenter presenter;
    private LoginDialog loginTask;

    //交给外部的回调
    private LoginPresenter.LoginCallback callback;

    public LoginController(Context context){
        this.context = context;
        presenter = new LoginPresenter(new LoadingDialogView(context));
    }

    public void login(LoginConfig config, LoginPresenter.LoginCallback callback) {
        // Only dialog logins are tracked in loginTask, so a page or direct login never blocks a
        // later call.
        if (isLoginRunning()){
            return;
        }
        this.callback = callback;
        presenter.withSource(config.getLoginSource());
        this.callback = callback;
        // 登录类型 2 映射为 1，其余一律归为 0
        config.setLoginType(config.getLoginType() == 2 ? 1 : 0);
        // NONE shares the page path. Only DIRECT uses the mapped login type, while the page path
        // always passes mode 2.
        switch (config.getLoginShowType()) {
            case NONE:
            case LOGIN_PAGE:
                loginViaPage();
                break;
            case DIALOG:
                // A null or empty title selects the default dialog text; otherwise the subtitle
                // and recommendation also come from the config.
                if (TextUtils.isEmpty(config.getDialogTitle())){
                    startDefaultLoginTask();
                } else {
                    startLoginTask(config.getDialogTitle(), config.getDialogSubTitle(), config.getDialogRecommend(), config.getLoginSource());
                }
                break;
            case DIRECT:
                presenter.setLoginMode(config.getLoginType()).login(callback);
                break;
        }
    }

    private void loginViaPage() {
        presenter
                .setLoginMode(2)
                .login(callback);
    }

    private void startLoginTask(String title, String subTitle, String recommend, String loginSource) {
        // The dialog is kept so isLoginRunning can check it on the next login call.
        loginTask = new LoginDialog(context, presenter).setTexts(title, subTitle, recommend)
                .setListener(callback);
    }

    private void startDefaultLoginTask() {
        loginTask = new LoginDialog(context, presenter).setTexts("登录体验更多精彩", null, null)
                .setListener(callback);
    }

    private boolean isLoginRunning() {
        return loginTask != null && loginTask.isRunning();
    }
}
