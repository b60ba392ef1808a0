// Stand-in for WMRouter's UriResult codes; no registry serves WMRouter.
package com.sankuai.waimai.router.core;

/** Result codes passed to UriCallback.onComplete and OnCompleteListener.onError. */
public final class UriResult {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    private UriResult() {
    }
}
