/*
 * Builds the shared message dialog with a fixed theme: the theme id given at construction is kept
 * and used each time create() is called without arguments.
 */
package com.galbelix.commonres.widget;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * A {@link CommonDialogBuilder} whose dialog is created with the given theme.
 */
public class CenterTitleDialogBuilder extends CommonDialogBuilder {
    private final int themeResId;

    public CenterTitleDialogBuilder(Context context, int themeResId, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
        this.themeResId = themeResId;
    }

    @Override
    public QMUIDialog create() {
        // Routes the no-argument create() to the create(int) overload with the stored theme id.
        return create(themeResId);
    }
}
