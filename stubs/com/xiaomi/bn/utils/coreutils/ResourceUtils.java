// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Access to the app's resources and assets. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The asset file's text (UTF-8), or null when it cannot be read. */
    public static String readAssets2String(String assetPath) {
        Context context = AppContext.getContext();
        if (context == null || assetPath == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w("ResourceUtils", "cannot read asset " + assetPath, e);
            return null;
        }
    }
}
