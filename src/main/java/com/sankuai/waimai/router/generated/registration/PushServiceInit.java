/*
 * Registers PushInitializer as a singleton ApplicationInitListener in the router's ServiceLoader,
 * under a fixed class-name string key.
 */
package com.sankuai.waimai.router.generated.registration;

import com.galbelix.commonbase.ad.ApplicationInitListener;
import com.galbelix.push.PushInitializer;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class PushServiceInit {
    public static void register() {
        // The i and o calls share one number and bracket the method body for Matrix trace timing.
        AppMethodBeat.i(22870);
        ServiceLoader.put(ApplicationInitListener.class, "com.galbelix.push.PushInitService", PushInitializer.class, true);
        AppMethodBeat.o(22870);
    }
}
