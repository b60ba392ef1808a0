package com.galbelix.commonbase.base;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

/**
 * A fragment an activity adds by tag into a container, up to a lifecycle state.
 */
public interface FragmentSpec {
    String getTagName();

    int getContainerId();

    Fragment getFragment();

    Lifecycle.State getLifecycleSate();

    boolean handleBackPressed();
}
