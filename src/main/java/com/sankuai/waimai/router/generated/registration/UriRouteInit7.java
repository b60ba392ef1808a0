/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader, using that
 * class's fully qualified name as the key.
 */
package com.sankuai.waimai.router.generated.registration;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_d1f24dd7f53a2d7aef583d6af692a1e1;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UriRouteInit7 {
    public static void register() {
        AppMethodBeat.i(22866);
        // Not a singleton entry; the string key duplicates the class name given by the class
        // literal, so both must be edited together.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_d1f24dd7f53a2d7aef583d6af692a1e1", UriAnnotationInit_d1f24dd7f53a2d7aef583d6af692a1e1.class, false);
        AppMethodBeat.o(22866);
    }
}
