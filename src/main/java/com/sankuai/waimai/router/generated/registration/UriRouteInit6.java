/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader under a key
 * equal to its fully qualified class name.
 */
package com.sankuai.waimai.router.generated.registration;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_c59410abae0b38baffd3b743aca847b8;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UriRouteInit6 {
    public static void register() {
        AppMethodBeat.i(22873);
        // The false flag means no single shared instance; keep the key string identical to the
        // imported class's qualified name when changing either.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_c59410abae0b38baffd3b743aca847b8", UriAnnotationInit_c59410abae0b38baffd3b743aca847b8.class, false);
        AppMethodBeat.o(22873);
    }
}
