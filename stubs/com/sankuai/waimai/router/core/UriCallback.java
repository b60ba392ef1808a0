// Stand-in for WMRouter's UriCallback; no registry serves WMRouter.
package com.sankuai.waimai.router.core;

/** Continuation handed to handlers and interceptors. */
public interface UriCallback {
    /** Not handled here: pass the request on to the next interceptor or handler. */
    void onNext();

    /** Handling finished with a result code (see {@link UriResult}). */
    void onComplete(int resultCode);
}
