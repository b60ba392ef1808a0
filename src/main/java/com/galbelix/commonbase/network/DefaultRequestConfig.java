package com.galbelix.commonbase.network;

import com.galbelix.commonbase.ServerUrls;

import java.util.Map;

import okhttp3.u;
import okhttp3.z;

/**
 * The cookie jar is not overridden, so requests built from this config get the null default.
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
    public Map<String, String> getHeaders(z request) {
        return getCommonHeaders(request);
    }

    @Override
    public u getInterceptor() {
        return new CommonInterceptor();
    }
}
