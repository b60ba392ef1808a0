/*
 * Builds and caches Retrofit service proxies, each bound to a RequestConfig subclass that supplies
 * the base URL, cookie jar, extra interceptor, default and per-request query parameters, and one
 * form field to transform. getService registers the config first, then the service, all under one
 * lock. buildService then looks that config up and reuses an OkHttpClient shared per config class.
 * Every client runs its application interceptors in a fixed order: default query parameters, the
 * secure form rewrite, per-request query parameters, User-Agent, then the config's own
 * interceptor.
 */
package com.galbelix.commonbase.network;

import android.util.Pair;

import com.galbelix.commonbase.util.AppInfo;
import com.galbelix.commonbase.util.NetUtils;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ServiceFactory {
    private static final Object lock = new Object();
    /**
     * Read once when the class loads and applied only when a client is built, so changing it later
     * does not affect clients already cached.
     */
    public static boolean debug = AppInfo.isDebugMode();

    /**
     * Two levels: the interface's hashCode, then the interface class itself, mapping to its proxy.
     */
    private static final HashMap<Integer, HashMap<Class, Object>> serviceCache = new HashMap<>();
    /**
     * One config per interface; the first config class registered for an interface wins, and later
     * calls passing a different class are ignored.
     */
    private static final HashMap<Integer, RequestConfig> configCache = new HashMap<>();
    /**
     * Keyed by the config class name's hash, so interfaces sharing a config class share one
     * client, built with whichever config instance arrived first.
     */
    private static final HashMap<Integer, OkHttpClient> clientCache = new HashMap<>();
    private static String appTag = "";

    public static <T> T getService(final Class<T> clazz, Class<? extends RequestConfig> configCls) {
        synchronized (lock) {
            int clazzHash = clazz.hashCode();
            // 配置.
            putIfAbsent(configCache, clazzHash, () -> createConfig(configCls));
            // 接口.
            putIfAbsent(serviceCache, clazzHash, HashMap::new);
            // If config creation failed, buildService throws, putIfAbsent swallows it and the
            // entry stays absent, so the next call retries.
            putIfAbsent(serviceCache.get(clazzHash), clazz, () -> createService(clazz));
            // Unchecked cast; yields null when creation failed above.
            return (T) serviceCache.get(clazzHash).get(clazz);
        }
    }

    private static RequestConfig createConfig(Class<? extends RequestConfig> configCls) throws Exception {
        // Needs an accessible no-argument constructor, otherwise the exception is swallowed and no
        // config is stored.
        return configCls.newInstance();
    }

    private static Object createService(Class clazz) throws Exception {
        return buildService(clazz);
    }

    /**
     * Requires getService to have cached the config for this interface first. Scalars comes before
     * Gson, so String bodies and responses are passed as plain text.
     */
    private static <T> T buildService(Class<T> postService) {
        return new Retrofit.Builder()//
                .client(getClient(getConfig(postService)))//
                .baseUrl(getConfig(postService).getBaseUrl())//
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())//
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())//
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())//
                .build()//
                .create(postService);
    }

    private static OkHttpClient getClient(RequestConfig config) {
        int clientHash = config.getClass().getName().hashCode();
        putIfAbsent(clientCache, clientHash, () -> buildClient(config));
        return clientCache.get(clientHash);
    }

    private static OkHttpClient buildClient(RequestConfig config) throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 默认Query Url参数.
        builder.addInterceptor(chain -> interceptDefaults(config, chain));
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        // Cookie.
        CookieJar cookieJar = config.getCookieJar();
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        // 指定Dispatcher使用的线程池.
        builder.dispatcher(new Dispatcher(NetUtils.getNetExecutor()));
        // 日志.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(debug ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // As a network interceptor it logs the request after all application interceptors have
        // rewritten it.
        builder.addNetworkInterceptor(loggingInterceptor);
        // 替换指定表单参数的值.
        builder.addInterceptor(chain -> interceptRewrite(config, chain));
        // 按请求追加Query参数.
        builder.addInterceptor(chain -> interceptHeaders(config, chain));
        // User-Agent
        builder.addInterceptor(chain -> interceptUserAgent(chain));
        // Added last among the application interceptors, so it sees the fully rewritten request.
        Interceptor interceptor = config.getInterceptor();
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        // HttpDns.
        builder.dns(new com.galbelix.commonbase.dns.HttpDns());
        return builder.build();
    }

    private static Response interceptDefaults(RequestConfig config, Interceptor.Chain chain) throws IOException {
        return rewriteParams(chain, req -> applyDefaultParams(config, req));
    }

    private static HttpUrl applyDefaultParams(RequestConfig config, Interceptor.Chain chain) throws Exception {
        HttpUrl url = chain.request().url();
        HttpUrl.Builder newBuilder = url.newBuilder();

        Map<String, String> queryParams = config.getQueryParams();
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                // Existing parameters win: with defaults {v=1}, a URL with ?v=2 keeps v=2, while
                // one without v gets v=1.
                if (url.queryParameter(entry.getKey()) == null) {
                    newBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return newBuilder.build();
    }

    private static Response interceptRewrite(RequestConfig config, Interceptor.Chain chain) throws IOException {
        return rewriteSecureParams(config, chain);
    }

    private static Response interceptHeaders(RequestConfig config, Interceptor.Chain chain) throws IOException {
        return rewriteParams(chain, req -> applyHeaders(config, req));
    }

    private static HttpUrl applyHeaders(RequestConfig config, Interceptor.Chain chain) throws Exception {
        HttpUrl url = chain.request().url();
        HttpUrl.Builder newBuilder = url.newBuilder();
        // Computed per request and added as query parameters, not HTTP headers; they are appended
        // unconditionally, so a key already in the URL appears twice.
        Map<String, String> headers = config.getHeaders(chain.request());

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                newBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return newBuilder.build();
    }

    private static Response interceptUserAgent(Interceptor.Chain chain) throws IOException {
        // Removes any User-Agent set earlier and sets the one from NetUtils.
        return chain.proceed(chain.request().newBuilder().removeHeader("User-Agent").header("User-Agent", NetUtils.getUserAgent()).build());
    }

    private static Response rewriteSecureParams(RequestConfig config, Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // first为表单字段名, second为对该字段值的转换函数.
        Pair secureParams = config.getSecureParams();
        // The request passes through unchanged when no field pair is configured, the body is not a
        // form, or the form is empty.
        if (secureParams == null) {
            return chain.proceed(request);
        }
        RequestBody body = request.body();
        if (!(body instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody formBody = (FormBody) body;
        int formSize = formBody.size();
        if (formSize == 0) {
            return chain.proceed(request);
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < formSize; i++) {
            String key = formBody.name(i);
            String value = formBody.value(i);
            if (key == null || value == null) {
                continue;
            }
            // Every field whose name equals the pair's first element is transformed, including
            // repeated ones.
            if (Objects.equals(secureParams.first, key)) {
                try {
                    // The second element must be an RxJava Function returning a String; if it
                    // throws or the cast fails, the original value is kept.
                    builder.add(key, (String) ((Function) secureParams.second).apply(value));
                } catch (Exception e) {
                    builder.add(key, value);
                    e.printStackTrace();
                }
            } else {
                builder.add(key, value);
            }
        }
        // Field order is preserved, but the rebuilt request is always sent as POST.
        return chain.proceed(request.newBuilder().post(builder.build()).build());
    }

    /**
     * Any failure from the URL function or from proceeding, including an IOException, is rethrown
     * wrapped in a RuntimeException.
     */
    private static Response rewriteParams(Interceptor.Chain chain, Function<Interceptor.Chain, HttpUrl> function) {
        try {
            HttpUrl url = function.apply(chain);
            return chain.proceed(chain.request().newBuilder().url(url).build());
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    private static RequestConfig getConfig(Class<?> clazz) {
        synchronized (lock) {
            // Null when no config was registered for this interface.
            RequestConfig config = configCache.get(clazz.hashCode());
            return config;
        }
    }

    /**
     * Not atomic on its own; every caller here runs while holding the lock. A callable that throws
     * or returns null leaves the key absent.
     */
    private static <K, V> void putIfAbsent(HashMap<K, V> map, K key, Callable<V> callable) {
        if (map.get(key) == null) {
            try {
                map.put(key, callable.call());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
