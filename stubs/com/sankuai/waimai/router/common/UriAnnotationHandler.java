// Stand-in for WMRouter's UriAnnotationHandler; no registry serves WMRouter.
package com.sankuai.waimai.router.common;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.activity.ActivityHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Route table keyed by scheme, host and path. On first use it loads every IUriAnnotationInit
 * registered in the ServiceLoader and lets each register its routes.
 * A route registered with empty scheme and host matches requests that carry only a path
 * ("/main"); a request with a scheme and host ("lianji://main/main") matches a route
 * registered under that scheme and host. Empty scheme/host arguments fall back to the
 * defaults given to the constructor. Query strings and fragments are ignored for matching.
 */
public class UriAnnotationHandler extends UriHandler {
    private static final String TAG = "WMRouter";

    private final String defaultScheme;
    private final String defaultHost;
    private final Map<String, UriHandler> routes = new HashMap<>();
    private final Object loadLock = new Object();
    private volatile boolean loaded;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme;
        this.defaultHost = defaultHost;
    }

    /**
     * Adds a route.
     *
     * @param handler      an Activity class, an Activity class name, or a UriHandler
     * @param exported     kept for API compatibility; not enforced here
     * @param interceptors run before the route's handler
     */
    public void register(String scheme, String host, String path, Object handler,
                         boolean exported, UriInterceptor... interceptors) {
        UriHandler target;
        if (handler instanceof UriHandler) {
            target = (UriHandler) handler;
        } else if (handler instanceof Class || handler instanceof String) {
            target = new ActivityHandler(handler);
        } else {
            Log.e(TAG, "unsupported route handler " + handler + " for " + path);
            return;
        }
        if (interceptors != null) {
            for (UriInterceptor interceptor : interceptors) {
                target.addInterceptor(interceptor);
            }
        }
        String key = key(orDefault(scheme, defaultScheme), orDefault(host, defaultHost), path);
        synchronized (routes) {
            routes.put(key, target);
        }
    }

    /** Loads the route tables once; safe to call early to pre-load. */
    public void lazyInit() {
        if (loaded) {
            return;
        }
        synchronized (loadLock) {
            if (loaded) {
                return;
            }
            loaded = true;
            List<IUriAnnotationInit> tables = Router.getAllServices(IUriAnnotationInit.class);
            for (IUriAnnotationInit table : tables) {
                try {
                    table.init(this);
                } catch (RuntimeException e) {
                    Log.e(TAG, "route table " + table.getClass().getName() + " failed", e);
                }
            }
        }
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return find(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        UriHandler target = find(request);
        if (target == null) {
            callback.onNext();
        } else {
            target.handle(request, callback);
        }
    }

    private UriHandler find(UriRequest request) {
        lazyInit();
        Uri uri = request.getUri();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        synchronized (routes) {
            UriHandler target = routes.get(key(scheme, host, path));
            if (target == null && TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
                target = routes.get(key(defaultScheme, defaultHost, path));
            }
            return target;
        }
    }

    private static String orDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /** "scheme://host/path" (lower-case scheme and host), or just "/path" when both are empty. */
    private static String key(String scheme, String host, String path) {
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
            return p;
        }
        return (scheme == null ? "" : scheme.toLowerCase(Locale.ROOT)) + "://"
                + (host == null ? "" : host.toLowerCase(Locale.ROOT)) + p;
    }
}
