/*
 * Static facade that an app calls once to configure loading and then for each image request. The
 * full init stores the context and passes every setting to LoaderManager.init, which records
 * screen size and sets up the engine. The with methods only create a LoadRequest.Builder bound to
 * a context; that builder's into or download later runs the request. Each method first asks
 * PatchProxy whether a redirect handles the call; if so, it returns that outcome and skips its own
 * body. AppMethodBeat.i and AppMethodBeat.o bracket every return path so each entry has a matching
 * exit.
 */
package com.galbelix.commonbase.imageloader.api;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.MemoryCategory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.imageloader.manager.LoadRequest;
import com.galbelix.commonbase.imageloader.manager.LoaderManager;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Static entry point. The init overloads chain down with defaults: size 250, level
 * MemoryCategory.NORMAL, cache enabled.
 */
public class ImageLoader {

    public static ChangeQuickRedirect changeRedirect;
    public static Context appContext;

    public static void init(Context context) {
        AppMethodBeat.i(17597);
        if (PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 2659, new Class[]{Context.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17597);
            return;
        }
        init(context, 250);
        AppMethodBeat.o(17597);
    }

    public static void init(Context context, int size) {
        AppMethodBeat.i(17598);
        if (PatchProxy.proxy(new Object[]{context, new Integer(size)}, null, changeRedirect, true, 2660, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17598);
            return;
        }
        init(context, size, MemoryCategory.NORMAL);
        AppMethodBeat.o(17598);
    }

    public static void init(Context context, int size, MemoryCategory level) {
        AppMethodBeat.i(17599);
        if (PatchProxy.proxy(new Object[]{context, new Integer(size), level}, null, changeRedirect, true, 2661, new Class[]{Context.class, Integer.TYPE, MemoryCategory.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17599);
            return;
        }
        init(context, size, level, true);
        AppMethodBeat.o(17599);
    }

    public static void init(Context context, int size, MemoryCategory level, boolean isCacheEnabled) {
        AppMethodBeat.i(17600);
        // The boolean is boxed as a Byte holding 1 or 0, while its declared parameter type stays
        // Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{context, new Integer(size), level, new Byte(isCacheEnabled ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 2662, new Class[]{Context.class, Integer.TYPE, MemoryCategory.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17600);
            return;
        }
        // Kept here as well as in LoaderManager, which overwrites its own appContext with this
        // same context.
        appContext = context;
        LoaderManager.init(context, size, level, isCacheEnabled);
        AppMethodBeat.o(17600);
    }

    public static LoadRequest.Builder with(Context context) {
        AppMethodBeat.i(17601);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 2664, new Class[]{Context.class}, LoadRequest.Builder.class);
        if (result.isSupported) {
            LoadRequest.Builder patched = (LoadRequest.Builder) result.result;
            AppMethodBeat.o(17601);
            return patched;
        }
        // Only creates the builder; nothing loads until into or download is called on it.
        LoadRequest.Builder builder = new LoadRequest.Builder(context);
        AppMethodBeat.o(17601);
        return builder;
    }

    public static LoadRequest.Builder with(View view) {
        AppMethodBeat.i(17602);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeRedirect, true, 2665, new Class[]{View.class}, LoadRequest.Builder.class);
        if (result.isSupported) {
            LoadRequest.Builder patched = (LoadRequest.Builder) result.result;
            AppMethodBeat.o(17602);
            return patched;
        }
        // The builder gets the view's context, not the view itself; the view must still be passed
        // to into to become the target.
        LoadRequest.Builder builder = new LoadRequest.Builder(view.getContext());
        AppMethodBeat.o(17602);
        return builder;
    }
}
