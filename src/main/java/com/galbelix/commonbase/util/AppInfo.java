/*
 * Reports app-wide facts read from manifest metadata, shared preferences and the APK channel, and
 * keeps each one in a static field after the first successful lookup. isDebugMode controls the
 * others: getBuildNum returns a value only in debug mode, and getChannel returns "dev" in debug
 * mode before it looks at its cache, the preferences or the Walle channel reader. Each method
 * first offers the call to the Robust PatchProxy and returns the patch's result when it reports
 * isSupported. AppMethodBeat.i/o pairs with the same id bracket every exit for Matrix method
 * tracing.
 */
package com.galbelix.commonbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.device.CommonPrefs;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.PackageUtils;
import com.xiaomi.bn.utils.coreutils.StringUtils;

/**
 * 提供应用相关信息：测试模式、编译号、渠道号与应用名.
 */
public class AppInfo {
    /**
     * Once non-null it is returned without reading preferences or the APK again, and that includes
     * the "UNKNOWN" fallback.
     */
    private static String cachedChannel; // 渠道号
    /**
     * Filled only in debug mode; while the BUILD_NUM metadata is absent it stays null and is read
     * again on the next call.
     */
    private static String cachedBuildNum; // 编译号
    /**
     * Boxed so that null means not yet resolved; it is set only from the DEBUG_MODE metadata,
     * never from the preference check.
     */
    private static Boolean cachedDebugFlag; // 是否内部测试模式.
    public static ChangeQuickRedirect patchRedirect;

    /**
     * 判断当前是否为内部测试模式.
     *
     * @return 是否内部测试版本.
     */
    public static boolean isDebugMode() {
        AppMethodBeat.i(18234);
        // A patch that reports isSupported replaces the whole method; every return path must also
        // call AppMethodBeat.o with the id used at entry.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 3339, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(18234);
            return booleanValue;
        } else if (cachedDebugFlag != null) {
            boolean booleanValue = cachedDebugFlag.booleanValue();
            AppMethodBeat.o(18234);
            return booleanValue;
        } else {
            // The preference switch counts only when a valid debug key is also stored, and this
            // true result is not cached, so both are checked again on each call.
            if (CommonPrefs.isDebugMode()) {
                String d = CommonPrefs.getDebugKey();
                if (StringUtils.isValid(d)) {
                    AppMethodBeat.o(18234);
                    return true;
                }
            }
            String str = null;
            // Any failure while reading the metadata is swallowed and treated as missing metadata.
            try {
                str = PackageUtils.getMetaData(AppContext.getContext(), "DEBUG_MODE");
            } catch (Exception e) {
            }
            // Missing or empty metadata gives false without caching, so the lookup repeats on
            // later calls.
            if (TextUtils.isEmpty(str)) {
                AppMethodBeat.o(18234);
                return false;
            }
            // Only the exact value "enabled" turns debug mode on; "true" or "Enabled" would cache
            // false.
            cachedDebugFlag = Boolean.valueOf(str.equals("enabled"));
            boolean booleanValue = cachedDebugFlag.booleanValue();
            AppMethodBeat.o(18234);
            return booleanValue;
        }
    }

    public static String getBuildNum() {
        AppMethodBeat.i(18235);
        String str = "";
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 3340, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(18235);
            return patched;
        } else if (!isDebugMode()) {
            AppMethodBeat.o(18235);
            return str;
        } else {
            if (cachedBuildNum != null) {
                String buildNum = cachedBuildNum;
                AppMethodBeat.o(18235);
                return buildNum;
            }
            try {
                Context c = AppContext.getContext();
                // Without an application context the cache stays null and the empty string is
                // returned.
                if (c != null) {
                    cachedBuildNum = PackageUtils.getMetaData(c, "BUILD_NUM");
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (cachedBuildNum != null) {
                str = cachedBuildNum;
            }
            AppMethodBeat.o(18235);
            return str;
        }
    }

    public static String getChannel() {
        AppMethodBeat.i(18236);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 3341, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(18236);
            return patched;
        } else if (isDebugMode()) {
            AppMethodBeat.o(18236);
            return "dev";
        } else {
            try {
                if (cachedChannel != null) {
                    String channel = cachedChannel;
                    AppMethodBeat.o(18236);
                    return channel;
                }
                // The channel stored by an earlier run is tried before the APK is read.
                cachedChannel = CommonPrefs.getAppChannel();
                if (!TextUtils.isEmpty(cachedChannel)) {
                    String channel = cachedChannel;
                    AppMethodBeat.o(18236);
                    return channel;
                }
                Context c = AppContext.getContext();
                if (c == null) {
                    AppMethodBeat.o(18236);
                    return "UNKNOWN";
                }
                // A non-empty channel from Walle is saved to preferences; an empty result caches
                // "UNKNOWN" for the rest of the process.
                cachedChannel = resolveChannel(c);
                if (!TextUtils.isEmpty(cachedChannel)) {
                    CommonPrefs.setAppChannel(cachedChannel);
                } else {
                    cachedChannel = "UNKNOWN";
                }
                String channel = cachedChannel;
                AppMethodBeat.o(18236);
                return channel;
            } catch (Throwable th) {
                th.printStackTrace();
                AppMethodBeat.o(18236);
                return "UNKNOWN";
            }
        }
    }

    private static String resolveChannel(Context context) {
        AppMethodBeat.i(18237);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 3342, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(18237);
            return patched;
        }
        // Walle is given the application context, not the context that was passed in.
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        AppMethodBeat.o(18237);
        return channel;
    }

    public static String getAppName() {
        AppMethodBeat.i(18238);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 3343, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(18238);
            return patched;
        }
        ApplicationInfo applicationInfo = AppContext.getContext().getApplicationInfo();
        int i = applicationInfo.labelRes;
        // A labelRes of 0 means the label was set as a literal, so nonLocalizedLabel is used;
        // otherwise the string resource is resolved for the current locale.
        String appName = i == 0 ? applicationInfo.nonLocalizedLabel.toString() : AppContext.getContext().getString(i);
        AppMethodBeat.o(18238);
        return appName;
    }
}
