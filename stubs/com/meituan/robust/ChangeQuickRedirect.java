// Stand-in for Meituan Robust's runtime (no registry serves it): the redirect a loaded hot patch
// installs on a class. No patch is ever loaded in this build.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodName, Object[] args);

    Object accessDispatch(String methodName, Object[] args);
}
