/*
 * Registers AppInitializer as a singleton ApplicationInitListener with the router's ServiceLoader;
 * its key is a fixed string, not AppInitializer's own class name.
 */
package com.sankuai.waimai.router.generated.registration;

import com.norvinor.video.launcher.AppInitializer;
import com.galbelix.commonbase.ad.ApplicationInitListener;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class LauncherServiceInit {
    public static void register() {
        AppMethodBeat.i(22857);
        ServiceLoader.put(ApplicationInitListener.class, "com.norvinor.video.launcher.LauncherApplicationService", AppInitializer.class, true);
        AppMethodBeat.o(22857);
    }
}
