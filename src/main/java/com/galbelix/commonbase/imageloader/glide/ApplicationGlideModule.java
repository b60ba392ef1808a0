package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ApplicationGlideModule extends com.bumptech.glide.b.a_2 {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static, so the registrar set last serves every call of a. Null means a adds no components.
     */
    private static ComponentRegistrar registrar;

    public interface ComponentRegistrar {
        void registerComponents(Context context, c_2 glide, i registry);
    }

    public static void setRegistrar(ComponentRegistrar componentRegistrar) {
        registrar = componentRegistrar;
    }

    @Override // com.bumptech.glide.b.a_2
    public void a(Context context, c_2 glide, i registry) {
        AppMethodBeat.i(17420);
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, this, patchRedirect, false, 2430, new Class[]{Context.class, c_2.class, i.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17420);
            return;
        }
        // Read once into a local so a concurrent setRegistrar cannot swap it between the null
        // check and the call.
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

    @Override // com.bumptech.glide.b.a_2
    public boolean c() {
        return false;
    }
}
