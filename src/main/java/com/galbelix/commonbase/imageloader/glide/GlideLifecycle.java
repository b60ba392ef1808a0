package com.galbelix.commonbase.imageloader.glide;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

/**
 * Lifecycle for a RequestManager that is not tied to an Activity or Fragment, such as
 * GlideRequestManager. It counts as always started: a listener is told onStart() as soon as it is
 * added, and is never stopped or destroyed.
 */
public class GlideLifecycle implements Lifecycle {

    @Override
    public void addListener(LifecycleListener listener) {
        listener.onStart();
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        // No listener is kept, so there is nothing to remove.
    }
}
