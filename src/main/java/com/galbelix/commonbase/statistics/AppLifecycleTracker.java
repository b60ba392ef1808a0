/*
 * Sends app lifecycle tracking events (daily activity, first start, logout) through the API
 * service on the RxJava io scheduler. Daily activity and first start are deduplicated with
 * preference values that are written only when the server answers with status 200, so a failed
 * request is sent again on a later call. Errors are only printed.
 */
package com.galbelix.commonbase.statistics;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.galbelix.commonbase.device.AccountPrefs;
import com.galbelix.commonbase.device.CommonPrefs;
import com.galbelix.commonbase.model.ModelBase;
import com.galbelix.commonbase.model.TrackingType;
import com.galbelix.commonbase.network.ApiService;
import com.xiaomi.bn.utils.coreutils.DateUtils;

public class AppLifecycleTracker {

    public static void startTracking() {
        // Runs the startup checks off the calling thread, daily activity first and then first
        // start.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(AppLifecycleTracker::runStartupTasks);
    }

    private static void runStartupTasks() {
        trackDailyActive();
        trackFirstStart();
    }

    public static void trackLogout() {
        if (AccountPrefs.isLoggedIn()) {
            ApiService.create().track(TrackingType.APP_LOGOUT, null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(AppLifecycleTracker::onLogoutDone, Throwable::printStackTrace);
        }
    }

    public static void trackDailyActive() {
        if (AccountPrefs.isLoggedIn()) {
            // Holds the wall-clock time of the last report that got status 200; the event is
            // skipped when that time falls on today.
            long loginTime = CommonPrefs.getLong("login_track_time", 0L);
            if (!DateUtils.isToday(loginTime)) {
                ApiService.create().track(TrackingType.USER_ACTIVE, null)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnNext(AppLifecycleTracker::saveDailyActive)
                        .subscribe(AppLifecycleTracker::onDailyActiveDone, Throwable::printStackTrace);
            }
        }
    }

    private static void saveDailyActive(ModelBase data) throws Exception {
        if (data.getStatus() == 200) {
            CommonPrefs.putLong("login_track_time", System.currentTimeMillis());
            // The response data is posted on the login_day_active event bus channel only after a
            // successful report.
            LiveEventBus.get("login_day_active").post(data.getData());
        }
    }

    public static void trackFirstStart() {
        if (!CommonPrefs.getBoolean("app_first_start", false)) {
            ApiService.create().track(TrackingType.FIRST_START, null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnNext(AppLifecycleTracker::markFirstStartDone)
                    .subscribe(AppLifecycleTracker::onFirstStartDone, Throwable::printStackTrace);
        }
    }

    private static void markFirstStartDone(ModelBase data) throws Exception {
        if (data.getStatus() == 200) {
            // Setting the flag only on status 200 means a failed first-start report is tried again
            // on the next startTracking.
            CommonPrefs.putBoolean("app_first_start", true);
        }
    }

    private static void onFirstStartDone(ModelBase data) throws Exception {
        // No-op
    }

    private static void onDailyActiveDone(ModelBase data) throws Exception {
        // No-op
    }

    private static void onLogoutDone(ModelBase data) throws Exception {
        // No-op
    }
}
