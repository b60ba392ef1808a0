/*
 * A Glide RequestManager built outside any activity or fragment, on GlideLifecycle and an
 * EmptyRequestManagerTree. Its as() returns NoOpRequestBuilder, so into on builders it creates
 * does nothing and returns null. Both constructors obtain Glide through getGlideInstance, which
 * first uses reflection on Glide's static glide and isInitializing fields to clear a pending
 * initialization flag when no instance exists yet.
 */
package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.ReflectUtils;

public class GlideRequestManager extends RequestManager {
    public static ChangeQuickRedirect patchRedirect;
    private Glide glide;
    private Context context;
    public GlideRequestManager() {
        // getGlideInstance is static because it runs as a super argument, before any field of this
        // object is set; null makes it fall back to AppContext.
        super(getGlideInstance(null), new GlideLifecycle(), new EmptyRequestManagerTree(), AppContext.getContext());
        AppMethodBeat.i(17423);
        // The field comes from a second Glide.get call after super, not from the value passed to
        // super.
        this.glide = Glide.get(AppContext.getContext());
        this.context = AppContext.getContext();
        AppMethodBeat.o(17423);
    }

    public GlideRequestManager(Context context) {
        super(getGlideInstance(context), new GlideLifecycle(), new EmptyRequestManagerTree(), context);
        AppMethodBeat.i(17424);
        this.glide = Glide.get(context);
        this.context = context;
        AppMethodBeat.o(17424);
    }

    @Override // com.bumptech.glide.RequestManager
    public <ResourceT> RequestBuilder<ResourceT> as(Class<ResourceT> cls) {
        AppMethodBeat.i(17425);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cls}, this, patchRedirect, false, 2433, new Class[]{Class.class}, RequestBuilder.class);
        if (proxyResult.isSupported) {
            RequestBuilder<ResourceT> patchedBuilder = (RequestBuilder) proxyResult.result;
            AppMethodBeat.o(17425);
            return patchedBuilder;
        }
        // asBitmap, asDrawable and asGif on this manager all pass through here, so every typed
        // builder carries this manager's glide and context fields.
        NoOpRequestBuilder<ResourceT> noOpRequestBuilder = new NoOpRequestBuilder<>(this.glide, this, cls, this.context);
        AppMethodBeat.o(17425);
        return noOpRequestBuilder;
    }

    private static boolean isGlideInitializing() {
        AppMethodBeat.i(17426);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2434, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean patchedResult = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17426);
            return patchedResult;
        }
        try {
            // Reads private static fields by name; returns true only when no Glide instance exists
            // yet and the flag is set.
            Glide instance = (Glide) ReflectUtils.getFieldValue(Glide.class, null, "glide");
            boolean booleanValue = ((Boolean) ReflectUtils.getFieldValue(Glide.class, (Object) null, "isInitializing")).booleanValue();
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

    private static Glide getGlideInstance(Context context) {
        AppMethodBeat.i(17427);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 2435, new Class[]{Context.class}, Glide.class);
        if (proxyResult.isSupported) {
            Glide patchedGlide = (Glide) proxyResult.result;
            AppMethodBeat.o(17427);
            return patchedGlide;
        }
        if (isGlideInitializing()) {
            // Clearing the flag lets the Glide.get below initialize instead of finding a setup
            // already in progress.
            ReflectUtils.setFieldValue(Glide.class, (Object) null, "isInitializing", false);
        }
        Glide glideInstance = Glide.get(context == null ? AppContext.getContext() : context);
        AppMethodBeat.o(17427);
        return glideInstance;
    }
}
