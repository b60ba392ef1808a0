package com.galbelix.commonbase.network;

import com.galbelix.commonbase.ServerUrls;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The app server's config: its base URL, the common parameters and the account cookies, and the
 * login-invalid check.
 */
public class DefaultRequestConfig extends BaseRequestConfig {
    @Override
    public String getBaseUrl() {
        return ServerUrls.getBaseUrl();
    }

    @Override
    public Map<String, String> getQueryParams() {
        return getCommonParams();
    }

    @Override
    public Map<String, String> getHeaders(Request request) {
        return getCommonHeaders(request);
    }

    @Override
    public Interceptor getInterceptor() {
        return new LoginInterceptor();
    }
}
