// Stand-in for WMRouter's UriHandler; no registry serves WMRouter.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every handler: if shouldHandle() accepts the request, its interceptors run in order
 * and then handleInternal() does the work; otherwise the request goes on (callback.onNext()).
 */
public abstract class UriHandler {
    private final List<UriInterceptor> interceptors = new ArrayList<>();

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (interceptors) {
                interceptors.add(interceptor);
            }
        }
        return this;
    }

    public void handle(UriRequest request, UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.onNext();
            return;
        }
        List<UriInterceptor> snapshot;
        synchronized (interceptors) {
            snapshot = new ArrayList<>(interceptors);
        }
        intercept(snapshot, 0, request, callback);
    }

    private void intercept(final List<UriInterceptor> chain, final int index,
                           final UriRequest request, final UriCallback callback) {
        if (index >= chain.size()) {
            handleInternal(request, callback);
            return;
        }
        chain.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                intercept(chain, index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
