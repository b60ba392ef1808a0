package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.ReflectUtils;

public class GlideRequestManager extends k {
    public static ChangeQuickRedirect patchRedirect;
    private c_2 glide;
    private Context context;
    public GlideRequestManager() {
        // getGlideInstance runs inside the super argument list because super must come first. It
        // may reset isInitializing before the instance is fetched.
        super(getGlideInstance(null), new GlideLifecycle(), new EmptyRequestManagerTree(), AppContext.getContext());
        AppMethodBeat.i(17423);
        // The field comes from a second c_2.a call after super, not from the value passed to
        // super.
        this.glide = c_2.a(AppContext.getContext());
        this.context = AppContext.getContext();
        AppMethodBeat.o(17423);
    }

    public GlideRequestManager(Context context) {
        super(getGlideInstance(context), new GlideLifecycle(), new EmptyRequestManagerTree(), context);
        AppMethodBeat.i(17424);
        this.glide = c_2.a(context);
        this.context = context;
        AppMethodBeat.o(17424);
    }

    @Override // com.bumptech.glide.k
    public <ResourceT> j<ResourceT> a(Class<ResourceT> cls) {
        AppMethodBeat.i(17425);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cls}, this, patchRedirect, false, 2433, new Class[]{Class.class}, j.class);
        if (proxyResult.isSupported) {
            j<ResourceT> patchedBuilder = (j) proxyResult.result;
            AppMethodBeat.o(17425);
            return patchedBuilder;
        }
        // Every class requested gets a NoOpRequestBuilder bound to this manager, whatever the
        // class.
        NoOpRequestBuilder<ResourceT> noOpRequestBuilder = new NoOpRequestBuilder<>(this.glide, this, cls, this.context);
        AppMethodBeat.o(17425);
        return noOpRequestBuilder;
    }

    /**
     * True only when the static field glide reads as null and isInitializing reads as true. Any
     * reflection failure, including a missing field or a null Boolean, yields false.
     */
    private static boolean isGlideInitializing() {
        AppMethodBeat.i(17426);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2434, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean patchedResult = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17426);
            return patchedResult;
        }
        try {
            c_2 instance = (c_2) ReflectUtils.getFieldValue(c_2.class, null, "glide");
            boolean booleanValue = ((Boolean) ReflectUtils.getFieldValue(c_2.class, (Object) null, "isInitializing")).booleanValue();
            if (instance == null) {
                if (booleanValue) {
                    AppMethodBeat.o(17426);
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        AppMethodBeat.o(17426);
        return false;
    }

    private static c_2 getGlideInstance(Context context) {
        AppMethodBeat.i(17427);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 2435, new Class[]{Context.class}, c_2.class);
        if (proxyResult.isSupported) {
            c_2 patchedGlide = (c_2) proxyResult.result;
            AppMethodBeat.o(17427);
            return patchedGlide;
        }
        // Unlike the reads in isGlideInitializing, this reflective write is not inside a try. A
        // failure here propagates out of either constructor.
        if (isGlideInitializing()) {
            ReflectUtils.setFieldValue(c_2.class, (Object) null, "isInitializing", false);
        }
        // A null context falls back to AppContext, which the no-argument constructor relies on.
        c_2 glideInstance = c_2.a(context == null ? AppContext.getContext() : context);
        AppMethodBeat.o(17427);
        return glideInstance;
    }
}
