package com.galbelix.commonbase.base;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;

/**
 * Ties a stream to a lifecycle scope: {@code observable.as(bindLifecycle(scope))} is disposed when
 * the scope ends (for an activity's scope provider, at the matching end of its lifecycle).
 */
public final class RxLifecycleHelper {
    private RxLifecycleHelper() {
    }

    public static <T> AutoDisposeConverter<T> bindLifecycle(ScopeProvider scopeProvider) {
        return AutoDispose.autoDisposable(scopeProvider);
    }
}
