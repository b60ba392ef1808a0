// Stand-in for the ShuMei anti-fraud SDK's SmAntiFraud; no registry serves that SDK.
package com.ishumei.smantifraud;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Device id of the anti-fraud service. Nothing is sent anywhere: the id is derived on the
 * device from Settings.Secure.ANDROID_ID (or from a random seed kept in this class's own
 * preferences when there is none) and stays the same for the install.
 */
public final class SmAntiFraud {
    private static final String PREFS = "stub_smantifraud";
    private static final String KEY_SEED = "seed";

    private SmAntiFraud() {
    }

    /** The id as 32 lowercase hex digits, or "" while no application is running yet. */
    public static String getDeviceId() {
        Context context = currentApplication();
        if (context == null) {
            return "";
        }
        // Recomputed on each call so a changed ANDROID_ID is seen; the seed makes it stable.
        synchronized (SmAntiFraud.class) {
            return sha256Hex("smid:" + seed(context)).substring(0, 32);
        }
    }

    // The caller passes no context, so the running Application is looked up.
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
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
