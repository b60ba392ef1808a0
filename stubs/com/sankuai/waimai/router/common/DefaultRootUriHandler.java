// Stand-in for WMRouter's DefaultRootUriHandler; no registry serves WMRouter.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

/**
 * Root handler with one UriAnnotationHandler child (created by createUriAnnotationHandler,
 * which subclasses override). Requests no route matches complete with 404.
 */
public class DefaultRootUriHandler extends RootUriHandler {
    private final Context context;
    private final UriAnnotationHandler uriAnnotationHandler;

    public DefaultRootUriHandler(Context context) {
        this.context = context;
        // Called from the constructor: overrides must not rely on subclass fields.
        this.uriAnnotationHandler = createUriAnnotationHandler(null, null);
        addChildHandler(uriAnnotationHandler);
    }

    protected UriAnnotationHandler createUriAnnotationHandler(String defaultScheme, String defaultHost) {
        return new UriAnnotationHandler(defaultScheme, defaultHost);
    }

    public Context getContext() {
        return context;
    }

    public UriAnnotationHandler getUriAnnotationHandler() {
        return uriAnnotationHandler;
    }

    /** Loads the route tables now instead of on the first request. */
    public void lazyInit() {
        uriAnnotationHandler.lazyInit();
    }
}
