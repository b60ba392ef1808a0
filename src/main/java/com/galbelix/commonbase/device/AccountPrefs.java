/*
 * Reads and writes the signed-in account's values in the account_pref preferences file through
 * PrefUtils, using the application context: a user JSON string, a user id, a business token, the
 * last cookie check time and a coin progress flag. Every method first asks PatchProxy whether a
 * Robust patch replaces it, and if so it returns the patch's result instead. AppMethodBeat.i and
 * .o enclose each body, and .o is called on both exit paths. Login state is derived from the
 * stored user id, and clear wipes the whole file at once.
 */
package com.galbelix.commonbase.device;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.PrefUtils;

/**
 * Account data kept in the "account_pref" preferences file.
 */
public class AccountPrefs {
    /**
     * Robust patch hook shared by every method here; when no patch is installed for a method, the
     * proxy result is unsupported and the preference code runs.
     */
    public static ChangeQuickRedirect quickRedirect;

    public static void setUserJson(String json) {
        AppMethodBeat.i(17827);
        if (PatchProxy.proxy(new Object[]{json}, null, quickRedirect, true, 2865, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17827);
            return;
        }
        PrefUtils.putString(AppContext.getContext(), "account_pref", "user_json", json);
        AppMethodBeat.o(17827);
    }

    public static String getUserJson() {
        AppMethodBeat.i(17828);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2866, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(17828);
            return patched;
        }
        // Gives an empty string when no user JSON has been saved yet or after clear.
        String json = PrefUtils.getString(AppContext.getContext(), "account_pref", "user_json", "");
        AppMethodBeat.o(17828);
        return json;
    }

    public static String getUserId() {
        AppMethodBeat.i(17829);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2867, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(17829);
            return patched;
        }
        String userId = PrefUtils.getString(AppContext.getContext(), "account_pref", "user_id", "");
        AppMethodBeat.o(17829);
        return userId;
    }

    public static void setUserId(String userId) {
        AppMethodBeat.i(17830);
        if (PatchProxy.proxy(new Object[]{userId}, null, quickRedirect, true, 2868, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17830);
            return;
        }
        // isLoggedIn reads this key, so saving an empty id here makes it report false.
        PrefUtils.putString(AppContext.getContext(), "account_pref", "user_id", userId);
        AppMethodBeat.o(17830);
    }

    public static void setBusinessToken(String token) {
        AppMethodBeat.i(17831);
        if (PatchProxy.proxy(new Object[]{token}, null, quickRedirect, true, 2869, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17831);
            return;
        }
        PrefUtils.putString(AppContext.getContext(), "account_pref", "business_token", token);
        AppMethodBeat.o(17831);
    }

    public static String getBusinessToken() {
        AppMethodBeat.i(17832);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2870, new Class[0], String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(17832);
            return patched;
        }
        String token = PrefUtils.getString(AppContext.getContext(), "account_pref", "business_token", "");
        AppMethodBeat.o(17832);
        return token;
    }

    public static void setLastCookieCheckTime(long time) {
        AppMethodBeat.i(17833);
        // Primitive arguments are boxed for the proxy's Object array, here the long as a Long,
        // while the Class array still names the primitive type.
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, quickRedirect, true, 2872, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17833);
            return;
        }
        PrefUtils.putLong(AppContext.getContext(), "account_pref", "last_cookie_check_time", time);
        AppMethodBeat.o(17833);
    }

    public static void setShowCoinProgress(boolean isShow) {
        AppMethodBeat.i(17834);
        // The boolean reaches the proxy as a Byte of 1 or 0, while Boolean.TYPE still describes
        // the parameter.
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 2873, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17834);
            return;
        }
        PrefUtils.putBoolean(AppContext.getContext(), "account_pref", "show_coin_progress", isShow);
        AppMethodBeat.o(17834);
    }

    public static boolean isShowCoinProgress() {
        AppMethodBeat.i(17835);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2874, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(17835);
            return patched;
        }
        // Defaults to true, so the coin progress shows until false is stored, and it shows again
        // once clear has removed the key.
        boolean isShow = PrefUtils.getBoolean(AppContext.getContext(), "account_pref", "show_coin_progress", true);
        AppMethodBeat.o(17835);
        return isShow;
    }

    public static boolean isLoggedIn() {
        AppMethodBeat.i(17836);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2875, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(17836);
            return patched;
        }
        // Goes through getUserId rather than PrefUtils, so a patch on getUserId also changes this
        // result. TextUtils.isEmpty treats null and "" alike, so "" gives false and "42" gives
        // true.
        boolean loggedIn = !TextUtils.isEmpty(getUserId());
        AppMethodBeat.o(17836);
        return loggedIn;
    }

    public static void clear() {
        AppMethodBeat.i(17837);
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2876, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(17837);
            return;
        }
        // Removes every key in account_pref, which logs the user out and resets show_coin_progress
        // to its default; settings_pref is a separate file and is left untouched.
        PrefUtils.clear(AppContext.getContext(), "account_pref");
        AppMethodBeat.o(17837);
    }
}
