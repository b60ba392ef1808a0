/*
 * Adds one IUriAnnotationInit implementation to the router's ServiceLoader, keyed by the fully
 * qualified name of that same class.
 */
package com.sankuai.waimai.router.generated.registration;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_dcc08ad95e9dfde7dc0623d0bd9fdaae;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UriRouteInit8 {
    public static void register() {
        AppMethodBeat.i(22871);
        // The false flag avoids singleton caching; the key is written out as text and has to match
        // the imported class's qualified name.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_dcc08ad95e9dfde7dc0623d0bd9fdaae", UriAnnotationInit_dcc08ad95e9dfde7dc0623d0bd9fdaae.class, false);
        AppMethodBeat.o(22871);
    }
}
