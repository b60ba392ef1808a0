/*
 * Static view helpers that ignore a null view. One switches visibility between VISIBLE and GONE,
 * and the other shows a TextView with the given text or hides it when there is nothing to show.
 */
package com.belralin.playersdk.videoplayer.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ViewUtils {

    public static ChangeQuickRedirect patchRedirect;

    public static void setViewVisible(View view, boolean isVisible) {
        AppMethodBeat.i(25391);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, new Byte(isVisible ? (byte) 1 : (byte)0)}, null, patchRedirect, true, 5331, new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(25391);
            return;
        }
        if (view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a hidden view takes no layout space.
                view.setVisibility(View.GONE);
            }
        }
        AppMethodBeat.o(25391);
    }

    public static void setTextOrHide(TextView textView, CharSequence charSequence) {
        AppMethodBeat.i(25392);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, charSequence}, null, patchRedirect, true, 5332, new Class[]{TextView.class, CharSequence.class}, Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(25392);
        } else if (textView != null) {
            // Hides the view on null text, empty text or the literal String "null"; String.equals
            // matches only a String argument, so a non-String CharSequence reading null is still
            // shown.
            if (TextUtils.isEmpty(charSequence) || "null".equals(charSequence)) {
                textView.setVisibility(View.GONE);
                AppMethodBeat.o(25392);
                return;
            }
            // Visibility is restored before the text is set, so a view hidden by an earlier empty
            // call reappears.
            textView.setVisibility(View.VISIBLE);
            textView.setText(charSequence);
            AppMethodBeat.o(25392);
        } else {
            AppMethodBeat.o(25392);
        }
    }
}
