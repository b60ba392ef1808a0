/*
 * Puts a single IUriAnnotationInit implementation into the router's ServiceLoader, using that
 * class's fully qualified name as its key.
 */
package com.sankuai.waimai.router.generated.registration;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_c4813a9ad5ddd41e02f9b1c82b70e7c7;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UriRouteInit5 {
    public static void register() {
        AppMethodBeat.i(22863);
        // Registered without the singleton flag; the key is a hand-written copy of the class name,
        // so the two have to be changed together.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_c4813a9ad5ddd41e02f9b1c82b70e7c7", UriAnnotationInit_c4813a9ad5ddd41e02f9b1c82b70e7c7.class, false);
        AppMethodBeat.o(22863);
    }
}
