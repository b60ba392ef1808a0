/*
 * Persists upgrade state as static getters and setters over the "upgrade_pref" preference file,
 * through PreferenceUtils with the application context. The stored values are the last check time;
 * the forced update's version code, message, URL and package size; and the optional update's
 * version code and name. Each accessor first offers the call to PatchProxy with a null target and
 * the static flag set, and returns the patch's result if the patch handles the call. Reads fall
 * back to 0 for longs and to the empty string for strings when a key was never written, so a
 * caller cannot tell an unset value from a stored zero or empty string. No value is cached in this
 * class.
 */
package com.galbelix.upgrade.prefs;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.PreferenceUtils;

public class UpgradePrefs {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * These are keys inside the upgrade_pref file; renaming one would leave values already saved
     * under the old key unread.
     */
    private static final String CHECK_VERSION_TIME = "check_version_time";
    private static final String FORCE_UPDATE_VERSION_CODE = "force_update_version_code";
    private static final String FORCE_UPDATE_MESSAGE = "force_update_message";
    private static final String FORCE_UPDATE_URL = "force_update_url";
    private static final String FORCE_UPDATE_PKG_SIZE = "force_update_pkg_size";
    private static final String UPDATE_VERSION_CODE = "update_version_code";
    private static final String UPDATE_VERSION_NAME = "update_version_name";

    /**
     * Name of the preference file shared by every key in this class.
     */
    private static final String UPGRADE_PREF = "upgrade_pref";

    public static long getCheckVersionTime() {
        AppMethodBeat.i(19602);
        // For a static accessor there is no target object and the flag is true; 4947 selects this
        // method for a patch.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4947, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            long longValue = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(19602);
            return longValue;
        }
        // Returns 0 until setCheckVersionTime has stored a value; the unit is whatever the caller
        // stored.
        long value = PreferenceUtils.getLong(AppContext.getApp(), UPGRADE_PREF, CHECK_VERSION_TIME, 0L);
        AppMethodBeat.o(19602);
        return value;
    }

    public static void setCheckVersionTime(long time) {
        AppMethodBeat.i(19603);
        // The long is boxed to fit the proxy's Object array.
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, patchRedirect, true, 4948, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19603);
            return;
        }
        // Overwrites any earlier time, since each key holds one value.
        PreferenceUtils.putLong(AppContext.getApp(), UPGRADE_PREF, CHECK_VERSION_TIME, time);
        AppMethodBeat.o(19603);
    }

    public static long getForceUpdateVersionCode() {
        AppMethodBeat.i(19604);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4949, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            long longValue = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(19604);
            return longValue;
        }
        // Returns 0 when no forced-update version code has been saved.
        long value = PreferenceUtils.getLong(AppContext.getApp(), UPGRADE_PREF, FORCE_UPDATE_VERSION_CODE, 0L);
        AppMethodBeat.o(19604);
        return value;
    }

    public static void setForceUpdateVersionCode(long versionCode) {
        AppMethodBeat.i(19605);
        if (PatchProxy.proxy(new Object[]{new Long(versionCode)}, null, patchRedirect, true, 4950, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19605);
            return;
        }
        // Replaces the previous forced-update code; getForceUpdateVersionCode returns the new
        // value from then on.
        PreferenceUtils.putLong(AppContext.getApp(), UPGRADE_PREF, FORCE_UPDATE_VERSION_CODE, versionCode);
        AppMethodBeat.o(19605);
    }

    public static long getUpdateVersionCode() {
        AppMethodBeat.i(19606);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4951, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            long longValue = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(19606);
            return longValue;
        }
        // Returns 0 until setUpdateVersionCode is called.
        long value = PreferenceUtils.getLong(AppContext.getApp(), UPGRADE_PREF, UPDATE_VERSION_CODE, 0L);
        AppMethodBeat.o(19606);
        return value;
    }

    public static void setUpdateVersionCode(long versionCode) {
        AppMethodBeat.i(19607);
        if (PatchProxy.proxy(new Object[]{new Long(versionCode)}, null, patchRedirect, true, 4952, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19607);
            return;
        }
        PreferenceUtils.putLong(AppContext.getApp(), UPGRADE_PREF, UPDATE_VERSION_CODE, versionCode);
        AppMethodBeat.o(19607);
    }

    public static void setUpdateVersionName(String versionName) {
        AppMethodBeat.i(19608);
        if (PatchProxy.proxy(new Object[]{versionName}, null, patchRedirect, true, 4953, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19608);
            return;
        }
        // Read back by getUpdateVersionName, which UpdateDialog shows after a "v " prefix.
        PreferenceUtils.putString(AppContext.getApp(), UPGRADE_PREF, UPDATE_VERSION_NAME, versionName);
        AppMethodBeat.o(19608);
    }

    public static String getUpdateVersionName() {
        AppMethodBeat.i(19609);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4954, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String str = (String) proxyResult.result;
            AppMethodBeat.o(19609);
            return str;
        }
        // Falls back to the empty string when unset, so the dialog then shows just "v ".
        String value = PreferenceUtils.getString(AppContext.getApp(), UPGRADE_PREF, UPDATE_VERSION_NAME, "");
        AppMethodBeat.o(19609);
        return value;
    }

    public static String getForceUpdateUrl() {
        AppMethodBeat.i(19610);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4955, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String str = (String) proxyResult.result;
            AppMethodBeat.o(19610);
            return str;
        }
        // Returns the empty string, not null, when no URL was stored.
        String value = PreferenceUtils.getString(AppContext.getApp(), UPGRADE_PREF, FORCE_UPDATE_URL, "");
        AppMethodBeat.o(19610);
        return value;
    }

    public static void setForceUpdateUrl(String url) {
        AppMethodBeat.i(19611);
        if (PatchProxy.proxy(new Object[]{url}, null, patchRedirect, true, 4956, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19611);
            return;
        }
        // The url is passed to PreferenceUtils as given, with no check in this class.
        PreferenceUtils.putString(AppContext.getApp(), UPGRADE_PREF, FORCE_UPDATE_URL, url);
        AppMethodBeat.o(19611);
    }

    public static String getForceUpdateMessage() {
        AppMethodBeat.i(19612);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4957, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String str = (String) proxyResult.result;
            AppMethodBeat.o(19612);
            return str;
        }
        // Uses the same empty-string default as the other string keys.
        String value = PreferenceUtils.getString(AppContext.getApp(), UPGRADE_PREF, FORCE_UPDATE_MESSAGE, "");
        AppMethodBeat.o(19612);
        return value;
    }

    public static void setForceUpdateMessage(String message) {
        AppMethodBeat.i(19613);
        if (PatchProxy.proxy(new Object[]{message}, null, patchRedirect, true, 4958, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19613);
            return;
        }
        // Overwrites any earlier message stored under the same key.
        PreferenceUtils.putString(AppContext.getApp(), UPGRADE_PREF, FORCE_UPDATE_MESSAGE, message);
        AppMethodBeat.o(19613);
    }

    public static long getForceUpdatePkgSize() {
        AppMethodBeat.i(19614);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4959, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            long longValue = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(19614);
            return longValue;
        }
        // Returns the size as stored, or 0 when unset.
        long value = PreferenceUtils.getLong(AppContext.getApp(), UPGRADE_PREF, FORCE_UPDATE_PKG_SIZE, 0L);
        AppMethodBeat.o(19614);
        return value;
    }

    public static void setForceUpdatePkgSize(long size) {
        AppMethodBeat.i(19615);
        if (PatchProxy.proxy(new Object[]{new Long(size)}, null, patchRedirect, true, 4960, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19615);
            return;
        }
        // Stored as a long; the unit is set by the caller.
        PreferenceUtils.putLong(AppContext.getApp(), UPGRADE_PREF, FORCE_UPDATE_PKG_SIZE, size);
        AppMethodBeat.o(19615);
    }
}
