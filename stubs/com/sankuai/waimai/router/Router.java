// Stand-in for WMRouter's Router facade; no registry serves WMRouter.
package com.sankuai.waimai.router;

import android.content.Context;
import android.util.Log;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.service.IFactory;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/** Static entry points: page routing through the root handler, and service lookup. */
public final class Router {
    private static volatile RootUriHandler rootHandler;

    private Router() {
    }

    /** Sets the handler every startUri goes through; call once from Application.onCreate. */
    public static void init(RootUriHandler handler) {
        rootHandler = handler;
    }

    public static RootUriHandler getRootHandler() {
        return rootHandler;
    }

    public static void startUri(Context context, String uri) {
        startUri(new DefaultUriRequest(context, uri));
    }

    /** Routes the request; without Router.init it completes with error 500. */
    public static void startUri(UriRequest request) {
        RootUriHandler root = rootHandler;
        if (root == null) {
            Log.e("WMRouter", "Router.init was not called; cannot route " + request);
            if (request != null && request.getOnCompleteListener() != null) {
                request.getOnCompleteListener().onError(request, UriResult.CODE_ERROR);
            }
            return;
        }
        root.startUri(request);
    }

    /** Implementation registered for clazz under key, or null. */
    public static <T> T getService(Class<T> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    /** Like getService(Class, String), but the instance is built by factory. */
    public static <T> T getService(Class<T> clazz, String key, IFactory factory) {
        return ServiceLoader.load(clazz).get(key, factory);
    }

    /** One instance of every implementation registered for clazz. */
    public static <T> List<T> getAllServices(Class<T> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }
}
