// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts through the application context, from any thread. A new toast replaces the one still
 * showing; empty text is not shown.
 */
public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtils() {
    }

    public static void show(String text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        showInternal(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        showInternal(text(resId), Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        showInternal(text, Toast.LENGTH_SHORT);
    }

    /** Shows text with HTML markup (colours, bold) rendered. */
    public static void showHtmlToast(String html) {
        showInternal(html == null ? null : Html.fromHtml(html), Toast.LENGTH_SHORT);
    }

    /** The string resource's text, or null (and a log line) when it cannot be read. */
    static CharSequence text(int resId) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getText(resId);
        } catch (Resources.NotFoundException e) {
            Log.w("ToastUtils", "no string resource 0x" + Integer.toHexString(resId));
            return null;
        }
    }

    static void showInternal(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text, duration);
                }
            });
        }
    }

    private static void showNow(CharSequence text, int duration) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, duration);
        current.show();
    }
}
