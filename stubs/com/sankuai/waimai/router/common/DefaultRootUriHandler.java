// Stand-in for WMRouter's DefaultRootUriHandler; no registry serves WMRouter.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.activity.StartUriHandler;
import com.sankuai.waimai.router.core.RootUriHandler;

/**
 * Root handler with a UriAnnotationHandler child (created by createUriAnnotationHandler,
 * which subclasses override), then a StartUriHandler for requests no route matches.
 */
public class DefaultRootUriHandler extends RootUriHandler {
    private final Context context;
    private final UriAnnotationHandler uriAnnotationHandler;

    public DefaultRootUriHandler(Context context) {
        this.context = context;
        // Called from the constructor: overrides must not rely on subclass fields.
        this.uriAnnotationHandler = createUriAnnotationHandler(null, null);
        addChildHandler(uriAnnotationHandler);
        addChildHandler(new StartUriHandler());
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
