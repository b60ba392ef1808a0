package com.galbelix.commonbase.imageloader.glide;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.u;

/**
 * The body adds nothing around chain.a(chain.a()). Any different behaviour here comes only from
 * the patch proxy.
 */
public class ProceedInterceptor implements u {
    public static ChangeQuickRedirect patchRedirect;

    public ProceedInterceptor() {
    }

    @Override // okhttp3.u
    public ab intercept(u.a_2 chain) throws IOException {
        AppMethodBeat.i(17421);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain}, this, patchRedirect, false, 2431, new Class[]{u.a_2.class}, ab.class);
        if (proxyResult.isSupported) {
            ab patchedResponse = (ab) proxyResult.result;
            AppMethodBeat.o(17421);
            return patchedResponse;
        }
        ab response = chain.a(chain.a());
        AppMethodBeat.o(17421);
        return response;
    }
}
