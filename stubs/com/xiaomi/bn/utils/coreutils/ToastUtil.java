// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.widget.Toast;

/** Short toast of a text; see {@link ToastUtils}. */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(String text) {
        ToastUtils.showInternal(text, Toast.LENGTH_SHORT);
    }
}
