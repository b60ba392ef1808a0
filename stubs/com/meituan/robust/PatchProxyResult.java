// Stand-in for Meituan Robust's runtime (no registry serves it): whether a patch handled a call,
// and its result.
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
