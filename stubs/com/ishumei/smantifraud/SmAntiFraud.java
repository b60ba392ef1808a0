// Stand-in for the ShuMei anti-fraud SDK's SmAntiFraud; no registry serves that SDK.
package com.ishumei.smantifraud;

import android.app.Application;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device id of the anti-fraud service. Nothing is sent anywhere: the id is derived on the device
 * from Settings.Secure.ANDROID_ID, so it stays the same on one device.
 */
public final class SmAntiFraud {
    private SmAntiFraud() {
    }

    /** The id as 32 lowercase hex digits, or "" while no application is running yet. */
    public static String getDeviceId() {
        Application app = currentApplication();
        if (app == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] name = ("smid:" + androidId).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(name).toString().replace("-", "");
    }

    // The caller passes no context, so the running Application is looked up.
    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
