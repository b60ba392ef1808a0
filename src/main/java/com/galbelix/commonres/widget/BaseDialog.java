/*
 * Wraps a platform Dialog built without a title bar and forwards show, dismiss, cancelling and
 * window settings to it. Content comes from setContentLayout or setContent, which also keep the
 * view so that findView can search it.
 */
package com.galbelix.commonres.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog whose content the subclass sets: no title, and the window background the subclass
 * chooses.
 */
public class BaseDialog {
    protected Dialog dialog;
    private View contentView;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        // getStyle runs from this constructor, before a subclass's own fields are set, so an
        // override should return a constant.
        dialog = new Dialog(context, themeResId != 0 ? themeResId : getStyle());
        // Must come before any content is set, because the platform accepts window features only
        // then.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The theme used when the constructor is given none; 0 for the platform's dialog theme.
     */
    protected int getStyle() {
        return 0;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Moves the window from its gravity position by offsetY px (negative: up).
     */
    public void setOffsetY(int offsetY) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = offsetY;
            window.setAttributes(params);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentLayout(int layoutId) {
        // Inflating with no parent drops the root's layout_ attributes, so the dialog sizes the
        // content itself.
        contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutId, null);
        dialog.setContentView(contentView);
    }

    public void setContent(View view, ViewGroup.MarginLayoutParams params) {
        contentView = view;
        dialog.setContentView(view, params);
    }

    public View findView(int id) {
        // Call only after setContentLayout or setContent; before that, contentView is null.
        return contentView.findViewById(id);
    }

    public void setBackground(Drawable drawable) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * True while the dialog is on screen.
     */
    public boolean isRunning() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
