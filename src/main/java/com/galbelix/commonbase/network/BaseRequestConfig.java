package com.galbelix.commonbase.network;

import com.galbelix.commonbase.util.AppInfo;
import com.galbelix.commonbase.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.Request;

/**
 * A request config that carries its common parameters as every request's query parameters, and
 * the account cookies.
 */
public abstract class BaseRequestConfig implements RequestConfig {

    /**
     * Sent with every request: the app version, channel and device.
     */
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("versionName", DeviceInfo.getVersionName());
        params.put("versionCode", String.valueOf(DeviceInfo.getVersionCode()));
        params.put("channel", AppInfo.getChannel());
        params.put("deviceId", DeviceInfo.getDeviceHash());
        return params;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return getCommonParams();
    }

    /**
     * Per-request values: the time the request is sent.
     */
    public Map<String, String> getCommonHeaders(Request request) {
        Map<String, String> headers = new HashMap<>();
        headers.put("_ts", String.valueOf(System.currentTimeMillis()));
        return headers;
    }

    @Override
    public CookieJar getCookieJar() {
        return CommonCookieJar.getInstance();
    }
}
