/*
 * Static helpers for image loading: a placeholder decision read from a LoadRequest, and a
 * dp-to-pixel conversion using the density of LoaderManager's app context.
 */
package com.galbelix.commonbase.imageloader.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.imageloader.manager.LoadRequest;
import com.galbelix.commonbase.imageloader.manager.LoaderManager;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ImageLoaderUtils {
    public static ChangeQuickRedirect patchRedirect;

    public static boolean shouldUsePlaceholder(LoadRequest loadRequest) {
        AppMethodBeat.i(17603);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{loadRequest}, null, ImageLoaderUtils.patchRedirect, true, 2677, new Class[]{LoadRequest.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean patchedResult = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17603);
            return patchedResult;
        } else if (loadRequest.getFallbackRes() <= 0) {
            AppMethodBeat.o(17603);
            return false;
        } else {
            // A positive maxSize or a file path also rules it out, as does the engine reporting
            // the url cached; the cache is consulted only when both earlier checks pass. With
            // fallbackRes set, maxSize 0, no path and an uncached url, the result is true.
            if (loadRequest.getMaxSize() > 0 || !TextUtils.isEmpty(loadRequest.getFilePath()) || LoaderManager.getEngine().isCached(loadRequest.getUrl())) {
                AppMethodBeat.o(17603);
                return false;
            }
            AppMethodBeat.o(17603);
            return true;
        }
    }

    public static int dp2px(float f) {
        AppMethodBeat.i(17604);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(f)}, null, ImageLoaderUtils.patchRedirect, true, 2678, new Class[]{Float.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            int intValue = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17604);
            return intValue;
        }
        // Adding 0.5 before truncation rounds non-negative results: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28 px. Negative input truncates toward zero, so -10 dp at density 2.6 gives
        // -25.5, then -25.
        int i = (int) ((f * LoaderManager.appContext.getResources().getDisplayMetrics().density) + 0.5f);
        AppMethodBeat.o(17604);
        return i;
    }
}
