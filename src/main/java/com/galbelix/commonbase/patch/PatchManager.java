package com.galbelix.commonbase.patch;

import android.util.Log;

import com.meituan.robust.PatchProxy;

/**
 * Loads hot patches at start. The patch runtime in this build (see {@link PatchProxy}) has no
 * patch to load, so every instrumented method keeps running its own body.
 */
public class PatchManager {
    private static final String TAG = "PatchManager";

    public static void initialize() {
        Log.i(TAG, "no hot patch to load");
    }
}
