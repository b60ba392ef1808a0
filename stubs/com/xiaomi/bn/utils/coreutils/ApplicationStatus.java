// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;

/** Older entry point to the application context; reads it from {@link AppContext}. */
public final class ApplicationStatus {
    private ApplicationStatus() {
    }

    public static Context getApplicationContext() {
        return AppContext.getApplicationContext();
    }
}
