/*
 * Stores on/off switches as booleans in the settings_pref preferences file: vibration, offline web
 * content, web debugging, internal updates, a mocked new-user state and recommendation privacy.
 * Each getter pairs with a setter on the same key, and the getters supply the defaults: web_debug
 * and mock_new_user start false, and the rest start true. All but the recommendation-privacy pair
 * first offer the call to a Robust patch through PatchProxy and wrap the body in Matrix trace
 * enter and exit calls. That pair goes straight to PrefUtils, so no patch can replace those two
 * methods and they are not traced.
 */
package com.galbelix.commonbase.device;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.PrefUtils;

/**
 * Switches kept in the "settings_pref" preferences file.
 */
public class SettingsPrefs {
    /**
     * Robust patch hook for the patchable methods below; isRecommendPrivacy and
     * saveRecommendPrivacy never consult it.
     */
    public static ChangeQuickRedirect quickRedirect;

    public static void setVibratorSwitch(boolean on) {
        AppMethodBeat.i(17922);
        // The switch reaches the proxy boxed as a Byte of 1 or 0, while the declared parameter
        // type stays Boolean.TYPE; the later setters box the same way.
        if (PatchProxy.proxy(new Object[]{new Byte(on ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 2961, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17922);
            return;
        }
        PrefUtils.putBoolean(AppContext.getContext(), "settings_pref", "vibrator_switch", on);
        AppMethodBeat.o(17922);
    }

    public static boolean isVibratorSwitch() {
        AppMethodBeat.i(17923);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2962, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(17923);
            return patched;
        }
        // Defaults to true, so a fresh install vibrates until setVibratorSwitch(false) has been
        // saved.
        boolean on = PrefUtils.getBoolean(AppContext.getContext(), "settings_pref", "vibrator_switch", true);
        AppMethodBeat.o(17923);
        return on;
    }

    public static boolean isWebOfflineSwitch() {
        AppMethodBeat.i(17924);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2965, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(17924);
            return patched;
        }
        // Also defaults to true, so offline web content stays enabled until it is turned off.
        boolean on = PrefUtils.getBoolean(AppContext.getContext(), "settings_pref", "web_offline_switch", true);
        AppMethodBeat.o(17924);
        return on;
    }

    public static void setWebOfflineSwitch(boolean on) {
        AppMethodBeat.i(17925);
        if (PatchProxy.proxy(new Object[]{new Byte(on ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 2966, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17925);
            return;
        }
        PrefUtils.putBoolean(AppContext.getContext(), "settings_pref", "web_offline_switch", on);
        AppMethodBeat.o(17925);
    }

    public static boolean isWebDebug() {
        AppMethodBeat.i(17926);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2967, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(17926);
            return patched;
        }
        // Defaults to false, unlike the switches above, so web debugging must be turned on
        // explicitly.
        boolean on = PrefUtils.getBoolean(AppContext.getContext(), "settings_pref", "web_debug", false);
        AppMethodBeat.o(17926);
        return on;
    }

    public static void setWebDebug(boolean on) {
        AppMethodBeat.i(17927);
        if (PatchProxy.proxy(new Object[]{new Byte(on ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 2968, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17927);
            return;
        }
        PrefUtils.putBoolean(AppContext.getContext(), "settings_pref", "web_debug", on);
        AppMethodBeat.o(17927);
    }

    public static boolean isInternalUpdateEnable() {
        AppMethodBeat.i(17928);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2969, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(17928);
            return patched;
        }
        // Defaults to true when the key has never been written.
        boolean on = PrefUtils.getBoolean(AppContext.getContext(), "settings_pref", "internal_update_enable", true);
        AppMethodBeat.o(17928);
        return on;
    }

    public static void setInternalUpdateEnable(boolean on) {
        AppMethodBeat.i(17929);
        if (PatchProxy.proxy(new Object[]{new Byte(on ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 2970, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17929);
            return;
        }
        PrefUtils.putBoolean(AppContext.getContext(), "settings_pref", "internal_update_enable", on);
        AppMethodBeat.o(17929);
    }

    public static boolean isMockNewUser() {
        AppMethodBeat.i(17930);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2971, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(17930);
            return patched;
        }
        // Defaults to false until setMockNewUser(true) is saved.
        boolean on = PrefUtils.getBoolean(AppContext.getContext(), "settings_pref", "mock_new_user", false);
        AppMethodBeat.o(17930);
        return on;
    }

    public static void setMockNewUser(boolean on) {
        AppMethodBeat.i(17931);
        if (PatchProxy.proxy(new Object[]{new Byte(on ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 2972, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17931);
            return;
        }
        // Writes the key isMockNewUser reads, and the value stays stored until it is changed.
        PrefUtils.putBoolean(AppContext.getContext(), "settings_pref", "mock_new_user", on);
        AppMethodBeat.o(17931);
    }

    /** Whether recommendations may draw on the user's data; on unless the user turned it off. */
    public static boolean isRecommendPrivacy() {
        // Reads settings_pref directly, so the answer reflects only what saveRecommendPrivacy last
        // wrote, and an unwritten key yields true.
        return PrefUtils.getBoolean(AppContext.getContext(), "settings_pref", "recommend_privacy", true);
    }

    public static void saveRecommendPrivacy(boolean on) {
        // Writes the same key isRecommendPrivacy reads, with no patch check, so a Robust patch
        // cannot intercept this change.
        PrefUtils.putBoolean(AppContext.getContext(), "settings_pref", "recommend_privacy", on);
    }

}
