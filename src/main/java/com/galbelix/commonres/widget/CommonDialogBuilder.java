package com.galbelix.commonres.widget;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The app's message dialog (title, message, actions), with its cancel behaviour set up front.
 */
public class CommonDialogBuilder extends QMUIDialog.MessageDialogBuilder {

    /**
     * @param cancelable             whether Back closes the dialog
     * @param canceledOnTouchOutside whether a touch outside it closes the dialog
     */
    public CommonDialogBuilder(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
