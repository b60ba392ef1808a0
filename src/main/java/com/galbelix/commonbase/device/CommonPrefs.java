/*
 * Keeps app-wide settings and small pieces of saved state in one named preference file. Each value
 * is read and written through PreferenceUtils with the application context and a key string
 * declared below. Apart from getDebugKey, getNicknameForbiddenTime, the two constant methods and
 * the constructor, each method first offers its arguments to Robust's PatchProxy. When a loaded
 * patch reports isSupported, the method returns the patch's result or skips the write, and the
 * file is not touched. Each such method sits inside a Matrix AppMethodBeat.i/o pair with one id,
 * closed on both return paths. The class holds no values itself, so every read goes back to
 * PreferenceUtils.
 */
package com.galbelix.commonbase.device;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.PreferenceUtils;

/**
 * Named getters hard-code their own fallbacks, while the generic getters take one from the caller.
 * Reading the same key both ways can therefore differ when nothing is stored:
 * getTtadInsertFirstPosition falls back to 3, but getInt("ttad_insert_first_position", 0) gives 0.
 */
public class CommonPrefs {
    /**
     * Robust's redirect hook, shared by every proxied method here. While it stays null,
     * PatchProxy.proxy reports the call unsupported and each method runs its own body. Each proxy
     * call also passes its own distinct integer alongside this field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Name of the single preference file every accessor reads and writes. Changing it leaves all
     * values saved under the old name unread, so every getter would fall back to its default.
     */
    private static final String NAME = "common_pref";
    /**
     * Each constant's string is the key actually stored in the file. Renaming a constant is
     * harmless, but changing its string value orphans data already saved, just as changing NAME
     * would. The generic get and put methods accept any key, so the same strings can also reach
     * the file through them.
     */
    private static final String KEY_APP_CHANNEL = "app_channel";
    private static final String KEY_DEBUG_MODE = "debug_mode";
    private static final String KEY_DEBUG_MODE_TIME = "debug_mode_time";
    private static final String KEY_PUSH_REG_ID = "push_reg_id";
    /**
     * Like the other constants without the KEY_ prefix, this is a plain key in the same file.
     */
    private static final String DENY_PHONE_AUTO_LOGIN = "deny_phone_auto_login";
    private static final String KEY_RESTART_APP_IN_SECOND = "restart_app_in_second";
    // 测试日志收集开关，是一个长整型时间戳
    private static final String KEY_TEST_COLLECT_LOG = "test_collect_log";
    // 测试显示/隐藏视频播放tips
    private static final String KEY_TEST_SHOW_HIDE_VIDEO_TIPS = "test_show_hide_video_tips";
    private static final String KEY_IMEI1 = "imei1";
    private static final String KEY_FIRST_LAUNCH_APP_TIME = "first_launch_app_time";

    private static final String EID_KEY_FROM_SERVER = "eid_from_server";
    private static final String KEY_AOP_CONF = "aop_conf";
    private static final String KEY_LOGIN_PHONE_NUMBER = "login_phone_number";
    private static final String LAST_SEND_REG_ID_TIME = "last_send_reg_id_time";
    private static final String KEY_LAST_UPLOAD_OFFLINE_RES_TIME = "last_upload_offline_res_time";

    private static final String KEY_CURRENT_VERSION = "current_version";
    private static final String KEY_LAST_VERSION = "last_version";
    // 是否显示权限提示弹框
    private static final String KEY_SHOW_PERMISSION_DIALOG = "show_permission_dialog";

    // Method Tracee 配置
    private static final String KEY_METHOD_TRACEE_CONFIG = "method_tracee_config";
    // Anr Trace 配置
    private static final String KEY_ANR_TRACE_PERCENT = "anrTracePercent";
    // Io Canary 配置
    private static final String KEY_IO_CANARY_CONFIG = "io_canary_config";
    // 启动耗时检测配置
    private static final String KEY_START_UP_CONFIG = "start_up_config";
    // 是否打开穿山甲
    private static final String KEY_TTAD_OPEN = "ttad_open";
    // 穿山甲插入的第一个位置
    private static final String KEY_TTAD_INSERT_FIRST_POSITION = "ttad_insert_first_position";
    // 穿山甲插入的第二个位置
    private static final String KEY_TTAD_INSERT_SECOND_POSITION = "ttad_insert_second_position";
    // 是否弹出过用户协议弹框
    private static final String KEY_SHOW_PROTOCOL_DIALOG = "show_protocol_dialog";

    /**
     * Generic boolean read for any key in the file. isDebugMode reads through it, so a patch on
     * this method also changes what isDebugMode returns. Named getters such as
     * isShowPermissionDialog call PreferenceUtils directly and are not affected.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        AppMethodBeat.i(17838);
        // The boolean is packed as a Byte of 1 or 0 in the argument array, while the class array
        // still declares Boolean.TYPE.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)},
                null, changeQuickRedirect, true, 2877, new Class[]{String.class, Boolean.TYPE},
                Boolean.TYPE);
        if (proxyResult.isSupported) {
            // The unboxing cast expects the patch to return a non-null Boolean; a null result
            // would throw NullPointerException here.
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            // The exit mark is sent before each return, so the AppMethodBeat.i above is closed
            // whether the patch or the preference answers.
            AppMethodBeat.o(17838);
            return result;
        }
        // No patch took the call, so the value comes from the NAME file, with defaultValue handed
        // to PreferenceUtils for the absent case.
        boolean value = PreferenceUtils.getBoolean(AppContext.getContext(), NAME, key, defaultValue);
        AppMethodBeat.o(17838);
        return value;
    }

    /**
     * Generic boolean write, used by setDebugMode. When a patch takes the call, the method returns
     * at once and the file keeps its old value.
     */
    public static void putBoolean(String key, boolean value) {
        AppMethodBeat.i(17839);
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                2878, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17839);
            return;
        }
        PreferenceUtils.putBoolean(AppContext.getContext(), NAME, key, value);
        AppMethodBeat.o(17839);
    }

    /**
     * Generic string read where the caller chooses the fallback. The named string getters here all
     * fall back to "" except getAopConf.
     */
    public static String getString(String key, String defaultValue) {
        AppMethodBeat.i(17840);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, null, changeQuickRedirect, true,
                2879, new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17840);
            return result;
        }
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, key, defaultValue);
        AppMethodBeat.o(17840);
        return value;
    }

    /**
     * Generic string write into NAME. Named setters such as setAppChannel write the same way, but
     * go through their own proxy check instead of this one.
     */
    public static void putString(String key, String value) {
        AppMethodBeat.i(17841);
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true,
                2880, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17841);
            return;
        }
        PreferenceUtils.putString(AppContext.getContext(), NAME, key, value);
        AppMethodBeat.o(17841);
    }

    /**
     * Generic long write. setDebugModeTime stores through it, so a patch here also intercepts that
     * setter's write.
     */
    public static void putLong(String key, long value) {
        AppMethodBeat.i(17842);
        if (PatchProxy.proxy(new Object[]{key, new Long(value)}, null, changeQuickRedirect, true,
                2881, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17842);
            return;
        }
        PreferenceUtils.putLong(AppContext.getContext(), NAME, key, value);
        AppMethodBeat.o(17842);
    }

    /**
     * Generic long read. getDebugModeTime, and through it getDebugKey, depend on this method.
     */
    public static long getLong(String key, long defaultValue) {
        AppMethodBeat.i(17843);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Long(defaultValue)},
                null, changeQuickRedirect, true, 2882, new Class[]{String.class, Long.TYPE},
                Long.TYPE);
        if (proxyResult.isSupported) {
            long result = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(17843);
            return result;
        }
        long value = PreferenceUtils.getLong(AppContext.getContext(), NAME, key, defaultValue);
        AppMethodBeat.o(17843);
        return value;
    }

    /**
     * Returns "" when no channel has been stored, so callers can treat an empty string as unset.
     */
    public static String getAppChannel() {
        AppMethodBeat.i(17844);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2885, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17844);
            return result;
        }
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, KEY_APP_CHANNEL, "");
        AppMethodBeat.o(17844);
        return value;
    }

    /**
     * Overwrites any earlier channel under KEY_APP_CHANNEL.
     */
    public static void setAppChannel(String value) {
        AppMethodBeat.i(17845);
        if (PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 2886, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17845);
            return;
        }
        PreferenceUtils.putString(AppContext.getContext(), NAME, KEY_APP_CHANNEL, value);
        AppMethodBeat.o(17845);
    }

    /**
     * Generic int read. The named int getters instead hard-code fallbacks such as 0, 3, 8, 500 and
     * 1800.
     */
    public static int getInt(String key, int defaultValue) {
        AppMethodBeat.i(17846);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Integer(defaultValue)}, null,
                changeQuickRedirect, true, 2887, new Class[]{String.class, Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            int result = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17846);
            return result;
        }
        int value = PreferenceUtils.getInt(AppContext.getContext(), NAME, key, defaultValue);
        AppMethodBeat.o(17846);
        return value;
    }

    /**
     * Generic int write. The named int setters call PreferenceUtils directly and do not pass
     * through here.
     */
    public static void putInt(String key, int value) {
        AppMethodBeat.i(17847);
        if (PatchProxy.proxy(new Object[]{key, new Integer(value)}, null,
                changeQuickRedirect, true, 2888, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17847);
            return;
        }
        PreferenceUtils.putInt(AppContext.getContext(), NAME, key, value);
        AppMethodBeat.o(17847);
    }

    /**
     * Reads the push registration id, or "" when none is stored. The send time under
     * LAST_SEND_REG_ID_TIME is a separate key, and neither method updates the other.
     */
    public static String getPushRegId() {
        AppMethodBeat.i(17848);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2889, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17848);
            return result;
        }
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, KEY_PUSH_REG_ID, "");
        AppMethodBeat.o(17848);
        return value;
    }

    /**
     * Stores only the id; the matching send time has to be written separately through
     * setLastSendRegIdTime.
     */
    public static void setPushRegId(String value) {
        AppMethodBeat.i(17849);
        if (PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 2890, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17849);
            return;
        }
        PreferenceUtils.putString(AppContext.getContext(), NAME, KEY_PUSH_REG_ID, value);
        AppMethodBeat.o(17849);
    }

    /**
     * Reads through getBoolean rather than PreferenceUtils. A call therefore passes two proxy
     * checks and two nested AppMethodBeat pairs, and returns false when nothing is stored.
     */
    public static boolean isDebugMode() {
        AppMethodBeat.i(17850);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2891, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17850);
            return result;
        }
        boolean value = getBoolean(KEY_DEBUG_MODE, false);
        AppMethodBeat.o(17850);
        return value;
    }

    /**
     * Takes a boxed Boolean, which putBoolean unboxes. Passing null throws NullPointerException
     * unless a patch has taken the call first.
     */
    public static void setDebugMode(Boolean value) {
        AppMethodBeat.i(17851);
        if (PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 2892, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17851);
            return;
        }
        putBoolean(KEY_DEBUG_MODE, value);
        AppMethodBeat.o(17851);
    }

    /**
     * Stores the timestamp that getDebugKey later turns into a string. Storing 0 or a negative
     * value makes getDebugKey return "".
     */
    public static void setDebugModeTime(long value) {
        AppMethodBeat.i(17852);
        if (PatchProxy.proxy(new Object[]{new Long(value)}, null, changeQuickRedirect, true, 2893, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17852);
            return;
        }
        putLong(KEY_DEBUG_MODE_TIME, value);
        AppMethodBeat.o(17852);
    }

    /**
     * Reads through getLong with a fallback of 0, the value getDebugKey treats as no key.
     */
    public static long getDebugModeTime() {
        AppMethodBeat.i(17853);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2894, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            long result = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(17853);
            return result;
        }
        long value = getLong(KEY_DEBUG_MODE_TIME, 0L);
        AppMethodBeat.o(17853);
        return value;
    }

    /**
     * The key that unlocks debug mode: the time the about page's toggle last switched it, or ""
     * before that.
     */
    public static String getDebugKey() {
        // Has no proxy check or trace pair of its own; both happen inside getDebugModeTime. For a
        // stored 1234567 this returns "1234567", while 0 from an empty file or any negative value
        // yields "".
        long time = getDebugModeTime();
        return time > 0 ? String.valueOf(time) : "";
    }

    /**
     * Reports false until true is stored under DENY_PHONE_AUTO_LOGIN.
     */
    public static boolean isDenyPhoneAutoLogin() {
        AppMethodBeat.i(17854);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2900, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17854);
            return result;
        }
        boolean value = PreferenceUtils.getBoolean(AppContext.getContext(), NAME, DENY_PHONE_AUTO_LOGIN, false);
        AppMethodBeat.o(17854);
        return value;
    }

    /**
     * Reads the string stored under EID_KEY_FROM_SERVER, or "" when absent.
     */
    public static String getEidFromServer() {
        AppMethodBeat.i(17855);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2903, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17855);
            return result;
        }
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, EID_KEY_FROM_SERVER, "");
        AppMethodBeat.o(17855);
        return value;
    }

    /**
     * Falls back to 1800 when no value has been stored. A stored 0 or negative number comes back
     * unchanged, since nothing here checks the range.
     */
    public static int getRestartAppInSecond() {
        AppMethodBeat.i(17856);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2905, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            int result = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17856);
            return result;
        }
        int value = PreferenceUtils.getInt(AppContext.getContext(), NAME, KEY_RESTART_APP_IN_SECOND, 1800);
        AppMethodBeat.o(17856);
        return value;
    }

    /**
     * Active only within five minutes after the stored timestamp; 5 * 60 * 1000 makes that window
     * 300000 milliseconds.
     */
    public static boolean isTestCollectLogActive() {
        AppMethodBeat.i(17857);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2906, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17857);
            return result;
        }
        // The clock is read in milliseconds, so the saved value must be in the same unit for the
        // window to mean five minutes.
        long currentTimeMillis = System.currentTimeMillis();
        // A stored 0 or negative value fails the lastCollectTime > 0 test and means off. With
        // 1000000 saved, a clock of 1250000 gives a gap of 250000, which is under 300000, so the
        // check is active. At 1300000 the gap equals 300000 and the check fails. A saved time
        // later than the clock gives a negative gap, which also counts as active.
        long lastCollectTime = PreferenceUtils.getLong(AppContext.getContext(), NAME, KEY_TEST_COLLECT_LOG, 0L);
        // 只在KEY_TEST_COLLECT_LOG记录的时间之后五分钟内有效
        boolean active = lastCollectTime > 0 && (currentTimeMillis - lastCollectTime < 5 * 60 * 1000);
        AppMethodBeat.o(17857);
        return active;
    }

    /**
     * Writes the timestamp that isTestCollectLogActive measures from; writing 0 turns the check
     * off at once.
     */
    public static void setTestCollectLog(long collectLogEndTime) {
        AppMethodBeat.i(17858);
        if (PatchProxy.proxy(new Object[]{new Long(collectLogEndTime)}, null, changeQuickRedirect, true, 2907, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17858);
            return;
        }
        PreferenceUtils.putLong(AppContext.getContext(), NAME, KEY_TEST_COLLECT_LOG, collectLogEndTime);
        AppMethodBeat.o(17858);
    }

    /**
     * Returns false until setTestShowHideVideoTips stores true.
     */
    public static boolean isTestShowHideVideoTips() {
        AppMethodBeat.i(17859);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2908, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17859);
            return result;
        }
        boolean value = PreferenceUtils.getBoolean(AppContext.getContext(), NAME, KEY_TEST_SHOW_HIDE_VIDEO_TIPS, false);
        AppMethodBeat.o(17859);
        return value;
    }

    /**
     * The boolean is packed as a Byte for the proxy, the same way getBoolean does it.
     */
    public static void setTestShowHideVideoTips(boolean isTestShow) {
        AppMethodBeat.i(17860);
        if (PatchProxy.proxy(new Object[]{new Byte(isTestShow ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2909, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17860);
            return;
        }
        PreferenceUtils.putBoolean(AppContext.getContext(), NAME, KEY_TEST_SHOW_HIDE_VIDEO_TIPS, isTestShow);
        AppMethodBeat.o(17860);
    }

    /**
     * Reads the string under KEY_IMEI1, or "" when absent.
     */
    public static String getImei1() {
        AppMethodBeat.i(17861);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2911, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17861);
            return result;
        }
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, KEY_IMEI1, "");
        AppMethodBeat.o(17861);
        return value;
    }

    /**
     * Returns 0 when nothing has been stored, which lets callers tell that no launch time has been
     * recorded yet.
     */
    public static long getFirstLaunchAppTime() {
        AppMethodBeat.i(17862);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2912, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            long result = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(17862);
            return result;
        }
        long value = PreferenceUtils.getLong(AppContext.getContext(), NAME, KEY_FIRST_LAUNCH_APP_TIME, 0L);
        AppMethodBeat.o(17862);
        return value;
    }

    /**
     * Overwrites unconditionally. Keeping the earliest time depends on callers writing only while
     * getFirstLaunchAppTime still returns 0.
     */
    public static void setFirstLaunchAppTime(long firstLaunchAppTime) {
        AppMethodBeat.i(17863);
        if (PatchProxy.proxy(new Object[]{new Long(firstLaunchAppTime)}, null, changeQuickRedirect, true, 2913, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17863);
            return;
        }
        PreferenceUtils.putLong(AppContext.getContext(), NAME, KEY_FIRST_LAUNCH_APP_TIME, firstLaunchAppTime);
        AppMethodBeat.o(17863);
    }

    /**
     * Stores the configuration string, which replaces the built-in fallback that getAopConf
     * otherwise returns.
     */
    public static void setAopConf(String aopConf) {
        AppMethodBeat.i(17864);
        if (PatchProxy.proxy(new Object[]{aopConf}, null, changeQuickRedirect, true, 2914, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17864);
            return;
        }
        PreferenceUtils.putString(AppContext.getContext(), NAME, KEY_AOP_CONF, aopConf);
        AppMethodBeat.o(17864);
    }

    public static String getAopConf() {
        AppMethodBeat.i(17865);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2915, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17865);
            return result;
        }
        // With nothing stored, the fixed JSON literal here is returned; once setAopConf has
        // written a value, that stored value is returned instead.
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, KEY_AOP_CONF, "{\"okhttp\": {\"e_p\": 50}}");
        AppMethodBeat.o(17865);
        return value;
    }

    /**
     * Stores the number under KEY_LOGIN_PHONE_NUMBER in the same file as the other settings.
     */
    public static void setLoginPhoneNumber(String number) {
        AppMethodBeat.i(17866);
        if (PatchProxy.proxy(new Object[]{number}, null, changeQuickRedirect, true, 2916, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17866);
            return;
        }
        PreferenceUtils.putString(AppContext.getContext(), NAME, KEY_LOGIN_PHONE_NUMBER, number);
        AppMethodBeat.o(17866);
    }

    /**
     * Returns "" when no number has been stored.
     */
    public static String getLoginPhoneNumber() {
        AppMethodBeat.i(17867);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2917, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17867);
            return result;
        }
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, KEY_LOGIN_PHONE_NUMBER, "");
        AppMethodBeat.o(17867);
        return value;
    }

    /**
     * Returns 0 until a send time is stored, so the current time minus this value is as large as
     * the clock reading itself.
     */
    public static long getLastSendRegIdTime() {
        AppMethodBeat.i(17868);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2918, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            long result = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(17868);
            return result;
        }
        long value = PreferenceUtils.getLong(AppContext.getContext(), NAME, LAST_SEND_REG_ID_TIME, 0L);
        AppMethodBeat.o(17868);
        return value;
    }

    /**
     * Overwrites the previous send time without checking that the new one is later.
     */
    public static void setLastSendRegIdTime(long time) {
        AppMethodBeat.i(17869);
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 2919, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17869);
            return;
        }
        PreferenceUtils.putLong(AppContext.getContext(), NAME, LAST_SEND_REG_ID_TIME, time);
        AppMethodBeat.o(17869);
    }

    /**
     * Returns 0 when no upload time has been recorded.
     */
    public static long getLastUploadOfflineResTime() {
        AppMethodBeat.i(17870);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2920, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            long result = ((Long) proxyResult.result).longValue();
            AppMethodBeat.o(17870);
            return result;
        }
        long value = PreferenceUtils.getLong(AppContext.getContext(), NAME, KEY_LAST_UPLOAD_OFFLINE_RES_TIME, 0L);
        AppMethodBeat.o(17870);
        return value;
    }

    /**
     * Overwrites the last upload time with whatever value is passed.
     */
    public static void setLastUploadOfflineResTime(long time) {
        AppMethodBeat.i(17871);
        if (PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 2921, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17871);
            return;
        }
        PreferenceUtils.putLong(AppContext.getContext(), NAME, KEY_LAST_UPLOAD_OFFLINE_RES_TIME, time);
        AppMethodBeat.o(17871);
    }

    /**
     * Current and last version are independent keys, and nothing here copies one into the other. A
     * caller moving the versions along must read getCurrentVersion and pass it to setLastVersion
     * before overwriting the current one.
     */
    public static void setCurrentVersion(String version) {
        AppMethodBeat.i(17872);
        if (PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, 2924, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17872);
            return;
        }
        PreferenceUtils.putString(AppContext.getContext(), NAME, KEY_CURRENT_VERSION, version);
        AppMethodBeat.o(17872);
    }

    /**
     * Returns "" when nothing has been stored yet.
     */
    public static String getCurrentVersion() {
        AppMethodBeat.i(17873);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2925, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17873);
            return result;
        }
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, KEY_CURRENT_VERSION, "");
        AppMethodBeat.o(17873);
        return value;
    }

    /**
     * Stores the value under KEY_LAST_VERSION without comparing it to the current one.
     */
    public static void setLastVersion(String version) {
        AppMethodBeat.i(17874);
        if (PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, 2926, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17874);
            return;
        }
        PreferenceUtils.putString(AppContext.getContext(), NAME, KEY_LAST_VERSION, version);
        AppMethodBeat.o(17874);
    }

    /**
     * Returns "" until setLastVersion has stored something.
     */
    public static String getLastVersion() {
        AppMethodBeat.i(17875);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2927, new Class[0], String.class);
        if (proxyResult.isSupported) {
            String result = (String) proxyResult.result;
            AppMethodBeat.o(17875);
            return result;
        }
        String value = PreferenceUtils.getString(AppContext.getContext(), NAME, KEY_LAST_VERSION, "");
        AppMethodBeat.o(17875);
        return value;
    }

    /**
     * Returns false when nothing is stored.
     */
    public static boolean isShowPermissionDialog() {
        AppMethodBeat.i(17876);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2928, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17876);
            return result;
        }
        boolean value = PreferenceUtils.getBoolean(AppContext.getContext(), NAME, KEY_SHOW_PERMISSION_DIALOG, false);
        AppMethodBeat.o(17876);
        return value;
    }

    /**
     * Packs the boolean as a Byte for the proxy, then writes it under KEY_SHOW_PERMISSION_DIALOG.
     */
    public static void setShowPermissionDialog(boolean isShow) {
        AppMethodBeat.i(17877);
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2929, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17877);
            return;
        }
        PreferenceUtils.putBoolean(AppContext.getContext(), NAME, KEY_SHOW_PERMISSION_DIALOG, isShow);
        AppMethodBeat.o(17877);
    }

    /**
     * Stored as an int with no range check; getMethodTraceeConfig falls back to 0.
     */
    public static void setMethodTraceeConfig(int config) {
        AppMethodBeat.i(17878);
        if (PatchProxy.proxy(new Object[]{new Integer(config)}, null, changeQuickRedirect, true, 2930, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17878);
            return;
        }
        PreferenceUtils.putInt(AppContext.getContext(), NAME, KEY_METHOD_TRACEE_CONFIG, config);
        AppMethodBeat.o(17878);
    }

    /**
     * Returns 0 when unset.
     */
    public static int getMethodTraceeConfig() {
        AppMethodBeat.i(17879);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2931, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            int result = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17879);
            return result;
        }
        int value = PreferenceUtils.getInt(AppContext.getContext(), NAME, KEY_METHOD_TRACEE_CONFIG, 0);
        AppMethodBeat.o(17879);
        return value;
    }

    /**
     * Stored as given under the camel-case key anrTracePercent; the value is not clamped to any
     * range.
     */
    public static void setAnrTracePercent(int value) {
        AppMethodBeat.i(17880);
        if (PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 2932, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17880);
            return;
        }
        PreferenceUtils.putInt(AppContext.getContext(), NAME, KEY_ANR_TRACE_PERCENT, value);
        AppMethodBeat.o(17880);
    }

    /**
     * Returns 0 when unset.
     */
    public static int getAnrTracePercent() {
        AppMethodBeat.i(17881);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2933, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            int result = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17881);
            return result;
        }
        int value = PreferenceUtils.getInt(AppContext.getContext(), NAME, KEY_ANR_TRACE_PERCENT, 0);
        AppMethodBeat.o(17881);
        return value;
    }

    /**
     * The class offers no named getter for this key. The value can be read back with getInt and
     * the key string io_canary_config.
     */
    public static void setIoCanaryConfig(int config) {
        AppMethodBeat.i(17882);
        if (PatchProxy.proxy(new Object[]{new Integer(config)}, null, changeQuickRedirect, true, 2934, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17882);
            return;
        }
        PreferenceUtils.putInt(AppContext.getContext(), NAME, KEY_IO_CANARY_CONFIG, config);
        AppMethodBeat.o(17882);
    }

    /**
     * Stored as given; getStartUpConfig falls back to 500 when nothing is stored.
     */
    public static void setStartUpConfig(int value) {
        AppMethodBeat.i(17883);
        if (PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 2936, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17883);
            return;
        }
        PreferenceUtils.putInt(AppContext.getContext(), NAME, KEY_START_UP_CONFIG, value);
        AppMethodBeat.o(17883);
    }

    /**
     * Returns 500 when unset.
     */
    public static int getStartUpConfig() {
        AppMethodBeat.i(17884);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2937, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            int result = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17884);
            return result;
        }
        int value = PreferenceUtils.getInt(AppContext.getContext(), NAME, KEY_START_UP_CONFIG, 500);
        AppMethodBeat.o(17884);
        return value;
    }

    /**
     * Stored as an int, not a boolean; isTtadOpen treats any nonzero value as on.
     */
    public static void setTtadOpen(int value) {
        AppMethodBeat.i(17885);
        if (PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 2938, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17885);
            return;
        }
        PreferenceUtils.putInt(AppContext.getContext(), NAME, KEY_TTAD_OPEN, value);
        AppMethodBeat.o(17885);
    }

    public static boolean isTtadOpen() {
        AppMethodBeat.i(17886);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2939, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17886);
            return result;
        }
        // With nothing stored, the fallback of 1 makes this true. setTtadOpen(0) turns it false,
        // while setTtadOpen(2) and setTtadOpen(-1) both read back as true.
        boolean open = PreferenceUtils.getInt(AppContext.getContext(), NAME, KEY_TTAD_OPEN, 1) != 0;
        AppMethodBeat.o(17886);
        return open;
    }

    /**
     * Stored independently of the second position; nothing compares the two.
     */
    public static void setTtadInsertFirstPosition(int value) {
        AppMethodBeat.i(17887);
        if (PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 2940, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17887);
            return;
        }
        PreferenceUtils.putInt(AppContext.getContext(), NAME, KEY_TTAD_INSERT_FIRST_POSITION, value);
        AppMethodBeat.o(17887);
    }

    public static int getTtadInsertFirstPosition() {
        AppMethodBeat.i(17888);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2941, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            int result = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17888);
            return result;
        }
        // Falls back to 3 when unset.
        int value = PreferenceUtils.getInt(AppContext.getContext(), NAME, KEY_TTAD_INSERT_FIRST_POSITION, 3);
        AppMethodBeat.o(17888);
        return value;
    }

    public static void setTtadInsertSecondPosition(int value) {
        AppMethodBeat.i(17889);
        if (PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 2942, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17889);
            return;
        }
        PreferenceUtils.putInt(AppContext.getContext(), NAME, KEY_TTAD_INSERT_SECOND_POSITION, value);
        AppMethodBeat.o(17889);
    }

    public static int getTtadInsertSecondPosition() {
        AppMethodBeat.i(17890);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2943, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            int result = ((Integer) proxyResult.result).intValue();
            AppMethodBeat.o(17890);
            return result;
        }
        // Falls back to 8 when unset.
        int value = PreferenceUtils.getInt(AppContext.getContext(), NAME, KEY_TTAD_INSERT_SECOND_POSITION, 8);
        AppMethodBeat.o(17890);
        return value;
    }

    /**
     * Returns false until setShowProtocolDialog has run.
     */
    public static boolean isShowProtocolDialog() {
        AppMethodBeat.i(17891);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2944, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17891);
            return result;
        }
        boolean value = PreferenceUtils.getBoolean(AppContext.getContext(), NAME, KEY_SHOW_PROTOCOL_DIALOG, false);
        AppMethodBeat.o(17891);
        return value;
    }

    /**
     * Takes no argument and always writes true. No named method here writes false, so clearing the
     * flag takes putBoolean with the key string show_protocol_dialog.
     */
    public static void setShowProtocolDialog() {
        AppMethodBeat.i(17892);
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2945, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(17892);
            return;
        }
        PreferenceUtils.putBoolean(AppContext.getContext(), NAME, KEY_SHOW_PROTOCOL_DIALOG, true);
        AppMethodBeat.o(17892);
    }

    /**
     * The window in which nickname and avatar edits are closed, "yyyy-MM-dd HH:mm|yyyy-MM-dd HH:mm|reason",
     * or "" when there is none.
     */
    public static String getNicknameForbiddenTime() {
        // Uses a literal key rather than a constant and reads through getString. The proxy check
        // and trace pair therefore happen inside getString instead of here.
        return getString("nickname_forbidden_time", "");
    }

    /**
     * Returns a constant with no proxy check, unlike the accessors above.
     */
    public static boolean alwaysTrue() {
        return true;
    }

    /**
     * Returns false, likewise with no proxy check.
     */
    public static boolean alwaysFalse() {
        return false;
    }

    /**
     * Every member is static, so instances share the one preference file and hold nothing of their
     * own.
     */
    public CommonPrefs() {
    }
}
