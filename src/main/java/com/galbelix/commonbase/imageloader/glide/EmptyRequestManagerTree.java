package com.galbelix.commonbase.imageloader.glide;

import com.bumptech.glide.k;
import com.bumptech.glide.manager.l;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collections;
import java.util.Set;

/**
 * The constructor is package-private, so only classes in this package, such as
 * GlideRequestManager, create it.
 */
public final class EmptyRequestManagerTree implements l {
    public static ChangeQuickRedirect patchRedirect;
    EmptyRequestManagerTree() {
    }

    @Override // com.bumptech.glide.manager.l
    public Set<k> a() {
        AppMethodBeat.i(17422);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2432, new Class[0], Set.class);
        if (proxyResult.isSupported) {
            Set<k> set = (Set) proxyResult.result;
            AppMethodBeat.o(17422);
            return set;
        }
        // This is the shared immutable empty set, so adding to the returned set throws
        // UnsupportedOperationException.
        Set<k> emptySet = Collections.emptySet();
        AppMethodBeat.o(17422);
        return emptySet;
    }
}
