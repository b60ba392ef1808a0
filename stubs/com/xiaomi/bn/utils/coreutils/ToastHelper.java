// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.widget.Toast;

/** Short toast of a string resource or a text; see {@link ToastUtils}. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(int resId) {
        ToastUtils.showInternal(ToastUtils.text(resId), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        ToastUtils.showInternal(text, Toast.LENGTH_SHORT);
    }
}
