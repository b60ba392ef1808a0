/*
 * OkHttp cookie jar, one shared instance, that attaches four cookies to each request: business
 * token, user id, device id and oaid. It does so only when the user is logged in and the request
 * host matches a trusted host; cookies from responses are not kept.
 */
package com.galbelix.commonbase.network;

import com.galbelix.commonbase.ServerUrls;
import com.galbelix.commonbase.device.AccountPrefs;
import com.galbelix.commonbase.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CommonCookieJar implements CookieJar {
    public static class SingletonHolder {
        private static CommonCookieJar INSTANCE = new CommonCookieJar();
    }

    private CommonCookieJar() {

    }

    public static CommonCookieJar getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();

        // Any other request gets an empty list, so hosts off the list never see the token.
        if (AccountPrefs.isLoggedIn() && isWhitelistedHost(url.host())) {
            Map<String, String> cookieMap = new HashMap<>();
            cookieMap.put("business_token", AccountPrefs.getBusinessToken());
            cookieMap.put("userId", AccountPrefs.getUserId());
            cookieMap.put("deviceId", DeviceInfo.getDeviceId());
            cookieMap.put("oaid", DeviceInfo.getOaid());

            Set<String> keys = cookieMap.keySet();
            for (String key : keys) {
                // The domain is the request's own host and the path is "/", so each cookie matches
                // that request.
                cookies.add(new Cookie.Builder().domain(url.host()).path("/").name(key).value(cookieMap.get(key)).build());
            }

            return cookies;
        }

        return cookies;
    }

    public boolean isWhitelistedHost(String host) {
        // only add token to trustedHosts
        for (String server : ServerUrls.trustedHosts) {
            // A server "example.com" matches "example.com" and "api.example.com" but not
            // "badexample.com"; a server ".example.com" matches any host ending with it.
            if (host.equals(server)
                    || (server.startsWith(".") ? host.endsWith(server) : host.endsWith("." + server))) {
                return true;
            }
        }

        return false;
    }
}
