// Stand-in for the MIUI OAID helper (com.miui.oaid); no registry serves it.
package com.miui.oaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Gives an advertising id for the device. Without the MIUI id service, the id is derived here
 * from Settings.Secure.ANDROID_ID, so it stays the same on one device.
 */
public final class OaidUtils {
    private OaidUtils() {
    }

    /** The id as 16 lowercase hex digits, or "" when there is no context. */
    public static String getOaid(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] name = ("oaid:" + androidId).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(name).toString().replace("-", "").substring(0, 16);
    }
}
