/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader, keyed by the
 * fully qualified name of that class.
 */
package com.sankuai.waimai.router.generated.registration;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_96026e18c7d1949b98ac32da790ca4a;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UriRouteInit4 {
    public static void register() {
        AppMethodBeat.i(22864);
        // False keeps this entry out of singleton caching; the literal key has to stay in step
        // with the imported class's qualified name.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_96026e18c7d1949b98ac32da790ca4a", UriAnnotationInit_96026e18c7d1949b98ac32da790ca4a.class, false);
        AppMethodBeat.o(22864);
    }
}
