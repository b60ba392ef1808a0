/*
 * Lazily builds one OkHttpClient for Glide's network loads and hands the same instance to every
 * later caller; GlideImageLoader registers it for GlideUrl fetches.
 */
package com.galbelix.commonbase.imageloader.glide;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.dns.HttpDns;
import com.galbelix.commonbase.util.NetUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    public static ChangeQuickRedirect patchRedirect;
    private static OkHttpClient client;
    public OkHttpClientFactory() {
    }

    public static OkHttpClient getClient() {
        AppMethodBeat.i(17440);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2464, new Class[0], OkHttpClient.class);
        if (proxyResult.isSupported) {
            OkHttpClient okHttpClient = (OkHttpClient) proxyResult.result;
            AppMethodBeat.o(17440);
            return okHttpClient;
        }
        OkHttpClient result;
        // The class lock makes the null check and build one step, so concurrent first calls still
        // create a single client.
        synchronized (OkHttpClientFactory.class) {
            if (client == null) {
                // Ten-second connect, read and write timeouts; ProceedInterceptor runs once per
                // call as an application interceptor, ImageNetworkInterceptor once per network
                // request, calls run on NetUtils' executor, and HttpDns resolves hosts.
                OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).addNetworkInterceptor(new ImageNetworkInterceptor()).addInterceptor(new ProceedInterceptor()).dispatcher(new okhttp3.Dispatcher(NetUtils.getExecutorService())).dns(new HttpDns());
                client = builder.build();
            }
            result = client;
        }
        AppMethodBeat.o(17440);
        return result;
    }
}
