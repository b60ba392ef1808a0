/*
 * Adds one IUriAnnotationInit implementation to the router's ServiceLoader, keyed by the fully
 * qualified name of that same class.
 */
package com.sankuai.waimai.router.generated.registration;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_90e8db68940dc1d8805f0c3f599f2092;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UriRouteInit3 {
    public static void register() {
        AppMethodBeat.i(22860);
        // Non-singleton entry; because the key is typed out as a string, it will not follow a
        // rename of the imported class on its own.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_90e8db68940dc1d8805f0c3f599f2092", UriAnnotationInit_90e8db68940dc1d8805f0c3f599f2092.class, false);
        AppMethodBeat.o(22860);
    }
}
