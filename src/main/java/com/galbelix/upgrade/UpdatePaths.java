/*
 * Builds, once when the class loads, the path of an "update" folder under the app's external cache
 * directory, ending in a separator so that a file name can be appended directly.
 */
package com.galbelix.upgrade;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.io.File;

public final class UpdatePaths {
    // "update" folder under the app's external cache directory
    public static final String updateDir;

    static {
        AppMethodBeat.i(19535);
        updateDir = AppContext.getApp().getExternalCacheDir() + File.separator + "update" + File.separator;
        AppMethodBeat.o(19535);
    }
}
