/*
 * Measures how long each page stays in front and reports the duration to the log service.
 * recordPageStart stores an elapsedRealtime timestamp per page and first ends the previous current
 * page. recordPageEnd for the current page builds a JSON payload of device, account and app
 * fields, Base64-encodes it and sends it on the RxJava io scheduler, passing the reply to
 * uploadPayload. The start map and currentPage are static state shared by both methods.
 */
package com.galbelix.commonbase.statistics;

import android.Manifest;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.ishumei.smantifraud.SmAntiFraud;
import com.galbelix.commonbase.device.AccountPrefs;
import com.galbelix.commonbase.network.LogService;
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker;
import com.galbelix.commonbase.statistics.o2o.api.TrackerParams;
import com.galbelix.commonbase.util.AppInfo;
import com.galbelix.commonbase.util.DeviceIdUtils;
import com.galbelix.commonbase.util.DeviceInfo;
import com.miui.oaid.OaidUtils;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.CarrierUtils;
import com.xiaomi.bn.utils.coreutils.DensityUtil;
import com.xiaomi.bn.utils.coreutils.GsonUtils;
import com.xiaomi.bn.utils.coreutils.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class EventReporter {

    /**
     * Start times in milliseconds since boot, keyed by page name; an entry is removed once its
     * duration has been sent.
     */
    private static Map<String, Long> pageStartTimes = new ConcurrentHashMap<>();
    private static String currentPage;

    public static void recordPageStart(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        // Switching pages closes the previous one first, so at most one page is timed as current;
        // starting the same page again just resets its start time.
        if (currentPage != null && !currentPage.equals(page)) {
            recordPageEnd(currentPage);
        }
        pageStartTimes.put(page, SystemClock.elapsedRealtime());
        currentPage = page;
    }

    public static void recordPageEnd(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        Long startTime = pageStartTimes.get(page);
        if (startTime == null) {
            return;
        }
        // Ending a page that is not current does nothing and leaves its start time in the map.
        if (currentPage != null && currentPage.equals(page)) {
            long start = pageStartTimes.get(page);
            // defer postpones reading the end time until subscription, so the end is taken on the
            // io thread rather than here.
            Observable.defer((Callable<ObservableSource<String>>) () -> reportPageDuration(page, start))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((String result) -> { uploadPayload(result); }, Throwable::printStackTrace);
            // The entry and currentPage are cleared right after scheduling, without waiting for
            // the upload, so a later end for the same page is ignored.
            pageStartTimes.remove(page);
            currentPage = null;
        }
    }

    private static Observable<String> reportPageDuration(String page, long start) {
        long end = SystemClock.elapsedRealtime();
        String payload = buildPayload(page, start, end);
        // NO_WRAP keeps the encoded payload on one line with no line breaks.
        return LogService.create().record(
                Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP));
    }

    private static String buildPayload(String category, long start, long end) {
        Map<String, Object> params = new HashMap<>();
        params.put("did", DeviceInfo.getDeviceHash());
        params.put("android_id", DeviceIdUtils.getAndroidId());
        params.put("os_version", DeviceInfo.getMiuiVersion());
        params.put("_id", O2OEventTracker.getSessionId());
        // cdt, ts and timestamp are wall-clock milliseconds, while start and end are
        // elapsedRealtime values, so only their difference is meaningful; for example, start 5000
        // and end 12000 mean the page was shown for 7 seconds.
        params.put("cdt", String.valueOf(System.currentTimeMillis()));
        params.put("res", DensityUtil.getScreenWidth() + "*" + DensityUtil.getScreenHeight());
        params.put("cv", "1.0.80");
        params.put("network", String.valueOf(TrackerParams.getNetworkType()));
        params.put("uid", AccountPrefs.getUserId());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_type", "android");
        params.put("carrier", CarrierUtils.getCarrierName());
        params.put("screen_width", String.valueOf(DensityUtil.getScreenWidth()));
        params.put("screen_height", String.valueOf(DensityUtil.getScreenHeight()));
        params.put("screen_density", String.valueOf(DensityUtil.getScreenDensity()));
        params.put("app_channel", AppInfo.getChannel());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("category", category);
        params.put("start", String.valueOf(start));
        params.put("end", String.valueOf(end));
        params.put("phone_state_permission", PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE));
        params.put("type", "lianji");
        params.put("miui_os", DeviceInfo.isMiui());
        params.put("shumei_id", SmAntiFraud.getDeviceId());
        params.put("oaid", OaidUtils.getOaid(AppContext.getContext()));
        // These entries are added last, so they would replace any earlier key with the same name.
        params.putAll(commonParams());
        return GsonUtils.toJson(params);
    }

    private static Map<String, String> commonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("channel", AppInfo.getChannel());
        map.put("model", Build.MODEL);
        map.put("version_code", String.valueOf(10080));
        map.put("version_name", "1.0.80");
        return map;
    }

    private static void uploadPayload(String payload) throws Exception {
    }
}
