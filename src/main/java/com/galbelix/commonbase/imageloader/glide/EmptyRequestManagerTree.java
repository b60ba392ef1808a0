/*
 * Request manager tree node that always reports no descendants; GlideRequestManager gives each of
 * its instances a new one, so Glide operations that walk descendants, such as recursive pause or
 * resume, reach only that manager.
 */
package com.galbelix.commonbase.imageloader.glide;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collections;
import java.util.Set;

public final class EmptyRequestManagerTree implements RequestManagerTreeNode {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Package-private, so only classes in this package create it.
     */
    EmptyRequestManagerTree() {
    }

    @Override // com.bumptech.glide.manager.RequestManagerTreeNode
    public Set<RequestManager> getDescendants() {
        AppMethodBeat.i(17422);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2432, new Class[0], Set.class);
        if (proxyResult.isSupported) {
            Set<RequestManager> set = (Set) proxyResult.result;
            AppMethodBeat.o(17422);
            return set;
        }
        // Collections.emptySet is immutable, so callers cannot add managers to the result.
        Set<RequestManager> emptySet = Collections.emptySet();
        AppMethodBeat.o(17422);
        return emptySet;
    }
}
