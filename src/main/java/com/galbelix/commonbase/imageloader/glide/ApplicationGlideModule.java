/*
 * Glide app module whose registerComponents hands Glide's context, instance and registry to
 * whatever ComponentRegistrar was last given to setRegistrar; GlideImageLoader.init installs one
 * before starting Glide. Failures inside the registrar are printed and swallowed, and manifest
 * module parsing is turned off.
 */
package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

@GlideModule
public class ApplicationGlideModule extends com.bumptech.glide.module.AppGlideModule {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static, so the registrar set last serves every call of registerComponents. Null means
     * registerComponents adds no components.
     */
    private static ComponentRegistrar registrar;

    public interface ComponentRegistrar {
        void registerComponents(Context context, Glide glide, Registry registry);
    }

    public static void setRegistrar(ComponentRegistrar componentRegistrar) {
        registrar = componentRegistrar;
    }

    @Override // com.bumptech.glide.module.AppGlideModule
    public void registerComponents(Context context, Glide glide, Registry registry) {
        AppMethodBeat.i(17420);
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, this, patchRedirect, false, 2430, new Class[]{Context.class, Glide.class, Registry.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17420);
            return;
        }
        // Read into a local once, so the null check and the call use the same registrar even if
        // setRegistrar runs in between.
        ComponentRegistrar componentRegistrar = registrar;
        if (componentRegistrar != null) {
            try {
                componentRegistrar.registerComponents(context, glide, registry);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(17420);
    }

    @Override // com.bumptech.glide.module.AppGlideModule
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
