// Stand-in for com.xiaomi.utils.SystemUtil of the Xiaomi player SDK; no registry serves that SDK.
package com.xiaomi.utils;

import android.content.Context;

/**
 * Process-wide set-up of the player engine. Each player calls Init before it builds its
 * native player and UnInit after destroying it. There is no native engine behind this
 * stand-in, so it only counts the players that hold it.
 */
public final class SystemUtil {
    private static int users;

    private SystemUtil() {
    }

    /** Registers one user of the engine; {@code appId} names the calling app to the engine. */
    public static synchronized void Init(Context context, int appId) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        users++;
    }

    /** Releases one user. Calls without a matching Init are ignored. */
    public static synchronized void UnInit() {
        if (users > 0) {
            users--;
        }
    }
}
