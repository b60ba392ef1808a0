// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/** App-level queries: foreground state, installed packages, version codes. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppForeground() {
        return AppContext.isAppForeground();
    }

    public static boolean isAppInstalled(String packageName) {
        return PackageUtils.isAppInstalled(packageName);
    }

    /** Version code of this app, or -1 if it cannot be read. */
    public static int getAppVersionCode() {
        Context context = AppContext.getContext();
        return context == null ? -1 : getAppVersionCode(context.getPackageName());
    }

    /** Version code of the given package, or -1 when it is not installed. */
    public static int getAppVersionCode(String packageName) {
        Context context = AppContext.getContext();
        if (context == null || packageName == null || packageName.isEmpty()) {
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
