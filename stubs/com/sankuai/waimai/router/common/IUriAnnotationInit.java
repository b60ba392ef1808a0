// Stand-in for WMRouter's IUriAnnotationInit; no registry serves WMRouter.
package com.sankuai.waimai.router.common;

/**
 * A route table. Implementations (the app's UriAnnotationInit_* classes, registered with
 * ServiceLoader.put(IUriAnnotationInit.class, name, impl, false)) need a public no-argument
 * constructor; UriAnnotationHandler calls init() on every one on first use.
 */
public interface IUriAnnotationInit {
    /** Registers routes, e.g. handler.register("", "", "/main", MainActivity.class, true). */
    void init(UriAnnotationHandler handler);
}
