package com.galbelix.commonbase.base;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;

/**
 * Binds a stream to a screen's lifecycle: used with Observable.as, the subscription is disposed
 * when the scope ends (e.g. the activity's scopeProvider on destroy).
 */
public class RxLifecycleHelper {

    public static <T> AutoDisposeConverter<T> bindLifecycle(ScopeProvider scopeProvider) {
        return AutoDispose.autoDisposable(scopeProvider);
    }
}
