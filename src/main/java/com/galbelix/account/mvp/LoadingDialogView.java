/*
 * Shows a QMUI loading tip dialog carrying the login-in-progress message and dismisses it on
 * request; LoginController gives one instance to its LoginPresenter as the View2.
 */
package com.galbelix.account.mvp;

import android.content.Context;

import com.galbelix.account.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class LoadingDialogView implements LoginContract.View2 {

    private Context context;
    private QMUITipDialog dialog;

    public LoadingDialogView(Context context) {
        this.context = context;
    }

    @Override
    public void showLoading() {
        // Each call builds a new dialog and replaces the field, so hideLoading can only dismiss
        // the most recent one.
        dialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(context.getResources().getString(R.string.login_running_alert_message))
                .create();
        dialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check lets this run before any showLoading, and isShowing skips a dialog that
        // is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }
}
