/*
 * Turns a millisecond duration into a clock-style string, adding an hours field only when the
 * duration reaches one hour.
 */
package com.belralin.playersdk.videoplayer.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class TimeFormatter {

    public static ChangeQuickRedirect patchRedirect;

    public static String formatDuration(long milliseconds) {
        AppMethodBeat.i(25393);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(milliseconds)}, null, patchRedirect, true, 5340, new Class[]{Long.TYPE}, String.class);
        if (proxy.isSupported) {
            String patched = (String) proxy.result;
            AppMethodBeat.o(25393);
            return patched;
        }
        // Fractions of a second are truncated. For example, 3,725,400 ms gives 3725 s, hours 1,
        // minutes 2, seconds 5, formatted as 01:02:05, while 65,000 ms gives 01:05. Minutes are
        // taken modulo 60 because whole hours are shown separately, and hours have no upper bound,
        // so %02d only pads them to at least two digits.
        int totalSeconds = (int) (milliseconds / 1000);
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        int hours = totalSeconds / 3600;
        String formatted = null;
        try {
            if (hours > 0) {
                formatted = String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)});
            } else {
                formatted = String.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)});
            }
        } catch (Exception e) {
            // If formatting throws, the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        AppMethodBeat.o(25393);
        return formatted;
    }
}
