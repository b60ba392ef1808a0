package com.galbelix.commonbase.base;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Base of the app's fragments. A fragment is visible to the user while it is resumed and not
 * hidden; the first time it becomes visible it gets {@link #onLazyInit()}, then each time
 * {@link #onSupportVisible()}, and {@link #onSupportInvisible()} when it stops being visible.
 */
public class BaseFragment2 extends Fragment implements FragmentSpec {
    private int containerId;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private ScopeProvider scopeProvider;

    @Override
    public String getTagName() {
        return getClass().getSimpleName();
    }

    public String getFragmentTitle() {
        return "";
    }

    @Override
    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public Lifecycle.State getLifecycleSate() {
        return Lifecycle.State.RESUMED;
    }

    /**
     * True when the fragment handled the back press itself.
     */
    @Override
    public boolean handleBackPressed() {
        return false;
    }

    public ScopeProvider getScopeProvider() {
        if (scopeProvider == null) {
            scopeProvider = AndroidLifecycleScopeProvider.from(this);
        }
        return scopeProvider;
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    protected void onLazyInit() {
    }

    protected void onSupportVisible() {
    }

    protected void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        setSupportVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        setSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setSupportVisible(!hidden && isResumed());
    }

    private void setSupportVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInit();
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }
}
