// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler built around a Handler.Callback. Without a looper it uses the calling thread's
 * looper, or the main looper on a thread that has none.
 */
public class HandlerWrapper extends Handler {

    public HandlerWrapper(Handler.Callback callback) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), callback);
    }

    public HandlerWrapper(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
