/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader, keyed by that
 * class's own fully qualified name.
 */
package com.sankuai.waimai.router.generated.registration;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_1dc6dc75e353293b806b9e337b4af567;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UriRouteInit1 {
    public static void register() {
        AppMethodBeat.i(22858);
        // The false flag means no shared instance is kept; the key repeats the imported class
        // name, so renaming that class means updating both.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_1dc6dc75e353293b806b9e337b4af567", UriAnnotationInit_1dc6dc75e353293b806b9e337b4af567.class, false);
        AppMethodBeat.o(22858);
    }
}
