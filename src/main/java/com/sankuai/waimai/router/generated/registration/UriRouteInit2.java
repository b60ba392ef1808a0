/*
 * Registers a single IUriAnnotationInit implementation with the router's ServiceLoader, using its
 * fully qualified class name as the key.
 */
package com.sankuai.waimai.router.generated.registration;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_8bc39a1c14322719a4bc36554b730496;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UriRouteInit2 {
    public static void register() {
        AppMethodBeat.i(22859);
        // The key string and the class literal must name the same class; the false flag stops the
        // router keeping one shared instance.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_8bc39a1c14322719a4bc36554b730496", UriAnnotationInit_8bc39a1c14322719a4bc36554b730496.class, false);
        AppMethodBeat.o(22859);
    }
}
