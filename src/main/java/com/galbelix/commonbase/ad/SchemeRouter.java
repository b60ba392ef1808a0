/*
 * Tells whether a URI string uses the lianji scheme, and adds an interceptor to a router's root
 * handler. Both static methods first let a Robust patch replace them, and each wraps its body in
 * Matrix trace enter and exit calls.
 */
package com.galbelix.commonbase.ad;

import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Recognizes the app's own "lianji" scheme and registers its router handler.
 */
public class SchemeRouter {
    public static ChangeQuickRedirect quickRedirect;

    public static boolean isLianjiScheme(String scheme) {
        AppMethodBeat.i(17816);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scheme}, null, quickRedirect, true, 2849, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(17816);
            return patched;
        }
        boolean isLianji = "lianji".equals(Uri.parse(scheme).getScheme());
        AppMethodBeat.o(17816);
        return isLianji;
    }

    public static void registerHandler(DefaultRootUriHandler registry) {
        AppMethodBeat.i(17817);
        if (PatchProxy.proxy(new Object[]{registry}, null, quickRedirect, true, 2850, new Class[]{DefaultRootUriHandler.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17817);
            return;
        }
        registry.addInterceptor(new ActivityFinishHandler());
        AppMethodBeat.o(17817);
    }
}
