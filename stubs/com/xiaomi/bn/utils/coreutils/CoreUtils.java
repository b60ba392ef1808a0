// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Haptic feedback. Needs the VIBRATE permission; without it the calls do nothing. */
public final class CoreUtils {
    private CoreUtils() {
    }

    /** A noticeable 50 ms vibration. */
    public static void vibrate() {
        vibrate(50L);
    }

    /** A short 15 ms tick, as a touch feedback. */
    public static void playFeedback() {
        vibrate(15L);
    }

    private static void vibrate(long ms) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(ms);
            }
        } catch (SecurityException ignored) {
            // The app does not hold VIBRATE.
        }
    }
}
