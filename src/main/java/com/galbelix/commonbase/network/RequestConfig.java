/*
 * Per-server request settings. Only the base URL is required; every other hook returns null by
 * default, meaning that server adds nothing of that kind.
 */
package com.galbelix.commonbase.network;

import android.util.Pair;

import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.Request;

public interface RequestConfig {

    String getBaseUrl();

    default Map<String, String> getQueryParams() {
        return null;
    }

    default Map<String, String> getHeaders(Request request) {
        return null;
    }

    default Pair<String, io.reactivex.functions.Function<String, String>> getSecureParams() {
        return null;
    }

    default Interceptor getInterceptor() {
        return null;
    }

    /**
     * CookieJar提供了管理Cookie的功能，
     * 在请求的时候加上并且在收到服务器返回的时候存储
     * OkHttp中内置支持了Cookie管理，
     * 只需要配置一个CookieJar存放到每次请求就可以了
     */
    default CookieJar getCookieJar() {
        // Null means this server supplies no cookie jar.
        return null;
    }

}
