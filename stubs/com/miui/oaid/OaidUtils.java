// Stand-in for the MIUI OAID helper (com.miui.oaid); no registry serves it.
package com.miui.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Gives an advertising id for the device. Without the MIUI id service, the id is derived
 * here: a hash of Settings.Secure.ANDROID_ID, or of a random seed kept in this helper's own
 * preferences when the device reports no ANDROID_ID.
 */
public final class OaidUtils {
    private static final String PREFS = "stub_oaid";
    private static final String KEY_SEED = "seed";

    private OaidUtils() {
    }

    /** The id as 16 lowercase hex digits, or "" when there is no context. */
    public static String getOaid(Context context) {
        if (context == null) {
            return "";
        }
        // Recomputed on each call so a changed ANDROID_ID is seen; the seed makes it stable.
        synchronized (OaidUtils.class) {
            return sha256Hex("oaid:" + seed(context)).substring(0, 16);
        }
    }

    private static String seed(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
            // Treated as absent.
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String seed = prefs.getString(KEY_SEED, null);
        if (seed == null) {
            seed = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_SEED, seed).apply();
        }
        return seed;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
