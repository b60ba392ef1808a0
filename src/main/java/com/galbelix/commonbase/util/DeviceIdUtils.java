/*
 * Reads device ids, the operator name and the app's version from Android system services. Most
 * getters return "" or 0 when the system gives nothing or refuses, so their callers need no null
 * checks.
 */
package com.galbelix.commonbase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.oaid.OaidUtils;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.PermissionUtils;
import com.xiaomi.bn.utils.coreutils.SystemPropUtils;

/**
 * The device's ids and the app's version, each "" (or 0) when the system gives none.
 */
public class DeviceIdUtils {

    /**
     * The IMEI, which needs READ_PHONE_STATE and, from Android Q on, a system app.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneDeviceId() {
        // Without this permission the telephony calls throw, so "" comes back before any of them
        // runs.
        if (!PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26; older systems only have getDeviceId.
            String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getOperator() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service gives a null manager, and so "".
        String operator = tm == null ? null : tm.getNetworkOperatorName();
        return operator == null ? "" : operator;
    }

    public static String getOaid() {
        return OaidUtils.getOaid(AppContext.getContext());
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * An id for devices that give no phone id: the Android id, or else the build's fingerprint.
     */
    public static String getFallbackDeviceId() {
        String androidId = getAndroidId();
        // An empty Android id falls back to Build.FINGERPRINT, which is shared by every device
        // running the same build.
        return TextUtils.isEmpty(androidId) ? Build.FINGERPRINT : androidId;
    }

    public static boolean isMiuiSystem() {
        // Any non-empty value of the MIUI version property counts as MIUI.
        return !TextUtils.isEmpty(SystemPropUtils.get("ro.miui.ui.version.name"));
    }

    private static PackageInfo getPackageInfo() {
        try {
            Context context = AppContext.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
