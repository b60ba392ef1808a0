// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Clipboard helpers. */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /** Puts the text (null as "") on the primary clip. */
    public static void copyText(String text) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
