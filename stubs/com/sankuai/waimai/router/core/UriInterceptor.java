// Stand-in for WMRouter's UriInterceptor; no registry serves WMRouter.
package com.sankuai.waimai.router.core;

/** Runs before a handler; call callback.onNext() to go on or onComplete(code) to stop. */
public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
