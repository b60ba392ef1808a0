// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.os.SystemClock;
import android.widget.Toast;

/** Reminds the user that video is playing over mobile data, at most once every 10 minutes. */
public final class MobileNetNotifier {
    private static final long MIN_INTERVAL_MS = 10L * 60L * 1000L;
    private static long lastShown = Long.MIN_VALUE / 2;

    private MobileNetNotifier() {
    }

    /** Shows the reminder when on a mobile network and the last one is older than 10 minutes. */
    public static synchronized void notifyPlaying() {
        if (!NetworkUtils.isMobileConnected()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastShown < MIN_INTERVAL_MS) {
            return;
        }
        lastShown = now;
        ToastUtils.showInternal("正在使用移动网络播放，请注意流量消耗", Toast.LENGTH_SHORT);
    }
}
