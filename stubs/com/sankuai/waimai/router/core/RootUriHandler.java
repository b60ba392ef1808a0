// Stand-in for WMRouter's RootUriHandler; no registry serves WMRouter.
package com.sankuai.waimai.router.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry handler given to Router.init: tries its child handlers in order and reports the final
 * result to the request's OnCompleteListener (200 = success, anything else = error; nobody
 * handling the request gives 404). Exceptions thrown while routing end as error 500.
 */
public class RootUriHandler extends UriHandler {
    private static final String TAG = "WMRouter";
    private final List<UriHandler> handlers = new ArrayList<>();

    public RootUriHandler addChildHandler(UriHandler handler) {
        if (handler != null) {
            synchronized (handlers) {
                handlers.add(handler);
            }
        }
        return this;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        List<UriHandler> snapshot;
        synchronized (handlers) {
            snapshot = new ArrayList<>(handlers);
        }
        next(snapshot, 0, request, callback);
    }

    private void next(final List<UriHandler> chain, final int index,
                      final UriRequest request, final UriCallback callback) {
        if (index >= chain.size()) {
            callback.onNext();
            return;
        }
        chain.get(index).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(chain, index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    /** Routes the request; the outcome reaches request.getOnCompleteListener() exactly once. */
    public void startUri(final UriRequest request) {
        final AtomicBoolean done = new AtomicBoolean(false);
        UriCallback finish = new UriCallback() {
            @Override
            public void onNext() {
                onComplete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                if (done.compareAndSet(false, true)) {
                    complete(request, resultCode);
                }
            }
        };
        if (request == null || request.getContext() == null) {
            Log.e(TAG, "startUri: request or context is null: " + request);
            if (request != null) {
                finish.onComplete(UriResult.CODE_BAD_REQUEST);
            }
            return;
        }
        try {
            handle(request, finish);
        } catch (RuntimeException e) {
            if (done.get()) {
                throw e; // thrown by the listener after completion: not a routing failure
            }
            Log.e(TAG, "startUri failed: " + request, e);
            finish.onComplete(UriResult.CODE_ERROR);
        }
    }

    private static void complete(UriRequest request, int resultCode) {
        if (resultCode != UriResult.CODE_SUCCESS) {
            Log.w(TAG, "route " + request.getUri() + " ended with " + resultCode);
        }
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener == null) {
            return;
        }
        if (resultCode == UriResult.CODE_SUCCESS) {
            listener.onSuccess(request);
        } else {
            listener.onError(request, resultCode);
        }
    }
}
