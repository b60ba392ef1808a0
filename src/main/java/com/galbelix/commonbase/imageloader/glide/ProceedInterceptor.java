/*
 * OkHttp interceptor that OkHttpClientFactory adds as an application interceptor, so it runs once
 * per call, ahead of the network interceptors and the connection.
 */
package com.galbelix.commonbase.imageloader.glide;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The body adds nothing around chain.proceed(chain.request()). Any different behaviour here comes
 * only from the patch proxy.
 */
public class ProceedInterceptor implements Interceptor {
    public static ChangeQuickRedirect patchRedirect;

    public ProceedInterceptor() {
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        AppMethodBeat.i(17421);
        // A patched result replaces the chain's response without proceed being called.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain}, this, patchRedirect, false, 2431, new Class[]{Interceptor.Chain.class}, Response.class);
        if (proxyResult.isSupported) {
            Response patchedResponse = (Response) proxyResult.result;
            AppMethodBeat.o(17421);
            return patchedResponse;
        }
        // An IOException from proceed propagates to the caller, and on that path the closing
        // AppMethodBeat.o call is not made.
        Response response = chain.proceed(chain.request());
        AppMethodBeat.o(17421);
        return response;
    }
}
