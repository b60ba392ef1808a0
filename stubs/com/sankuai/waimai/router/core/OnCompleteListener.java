// Stand-in for WMRouter's OnCompleteListener; no registry serves WMRouter.
package com.sankuai.waimai.router.core;

/** Final outcome of a routed request. */
public interface OnCompleteListener {
    /** The request completed with {@link UriResult#CODE_SUCCESS}. */
    void onSuccess(UriRequest request);

    /** The request completed with any other code, e.g. {@link UriResult#CODE_NOT_FOUND}. */
    void onError(UriRequest request, int resultCode);
}
