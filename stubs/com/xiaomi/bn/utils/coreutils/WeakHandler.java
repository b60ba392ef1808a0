// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts runnables to the main thread. It is not a Handler subclass, so holders cannot leak
 * it as a message target; call removeCallbacksAndMessages(null) when the owner goes away.
 */
public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    /** With a null token, removes every pending runnable and message. */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
