/*
 * Holds the process-wide loading state: a default context, the configured size, screen dimensions
 * and the single ImageEngine. init records the context and size, measures the display and then
 * forwards the settings to the engine. getEngine builds a GlideImageLoader on first use and
 * returns that same instance afterwards.
 */
package com.galbelix.commonbase.imageloader.manager;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.bumptech.glide.MemoryCategory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.imageloader.api.ImageEngine;
import com.galbelix.commonbase.imageloader.glide.GlideImageLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;

public class LoaderManager {

    public static ChangeQuickRedirect changeRedirect;
    public static int imageSize;
    private static int screenWidth;
    private static int screenHeight;
    public static Context appContext;
    public static boolean cacheEnabled;
    private static ImageEngine engine;

    static {
        AppMethodBeat.i(17409);
        // These defaults let requests work without init: LoadRequest falls back to this context,
        // and new builders read cacheEnabled.
        appContext = AppContext.getContext();
        cacheEnabled = true;
        AppMethodBeat.o(17409);
    }

    public static void init(Context context, int size, MemoryCategory level, boolean isCacheEnabled){
        AppMethodBeat.i(17407);
        if (PatchProxy.proxy(new Object[]{context, new Integer(size), level, new Byte(isCacheEnabled ? (byte) 1 : (byte) 0)}, null, changeRedirect, true, 2410, new Class[]{Context.class, Integer.TYPE, MemoryCategory.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17407);
            return;
        }
        appContext = context;
        imageSize = size;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Display size in pixels as of this call, stored in screenWidth and screenHeight.
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        getEngine().init(context, size, level, isCacheEnabled);
        AppMethodBeat.o(17407);
    }

    public static ImageEngine getEngine(){
        AppMethodBeat.i(17408);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeRedirect, true, 2412, new Class[0], ImageEngine.class);
        if (result.isSupported) {
            ImageEngine patched = (ImageEngine) result.result;
            AppMethodBeat.o(17408);
            return patched;
        }
        // Lazy creation: the first caller, whether init, display or download, fixes the instance
        // used from then on.
        if (engine==null){
            engine = new GlideImageLoader();
        }
        AppMethodBeat.o(17408);
        return engine;
    }
}
