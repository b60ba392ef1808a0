package com.galbelix.commonbase.network;

import com.galbelix.commonbase.ServerUrls;

import java.util.Map;

/**
 * The request config of the log uploads: the app's server, with the common parameters.
 */
public class LogRequestConfig extends BaseRequestConfig {
    @Override
    public String getBaseUrl() {
        return ServerUrls.getBaseUrl();
    }

    @Override
    public Map<String, String> getQueryParams() {
        return getCommonParams();
    }
}
