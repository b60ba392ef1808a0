/*
 * Tracks video exposure and playback for items keyed by stock id, and reports the results through
 * O2OEventTracker. onExpose marks a parameter object as type 1, reports it and keeps it in
 * exposedCache. registerPlay stores the object in playingCache. Every later timing, progress and
 * reporting method looks up that entry and does nothing when the id is empty or no entry exists.
 * The start methods set startTime; onPause and onStop turn it into a duration, report it as type 3
 * and reset startTime to -1. reportPlayEnd sends completion and pause events before closing the
 * interval.
 */
package com.galbelix.commonbase.statistics.o2o;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.JsonObject;
import com.galbelix.commonbase.statistics.o2o.model.O2OExposureParam;
import com.xiaomi.bn.utils.logger.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExposureTracker {
    public static final String TAG = ExposureTracker.class.getSimpleName();

    private List<O2OExposureParam> exposures;
    /**
     * Both caches hold at most 200 entries each, evicting the least recently used one, and are
     * keyed by stock id, so a later put for the same id replaces the earlier object.
     */
    private LruCache<String, O2OExposureParam> exposedCache;
    private LruCache<String, O2OExposureParam> playingCache;

    public ExposureTracker() {
        exposures = new CopyOnWriteArrayList<>();
        exposedCache = new LruCache<>(200);
        playingCache = new LruCache<>(200);
    }

    /**
     * The holder class is initialized on first access, so the shared instance is built lazily; the
     * public constructor can still create separate trackers with their own caches.
     */
    public static ExposureTracker getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Starts the clock only when it is not already running (startTime <= 0), so an interval in
     * progress keeps its original start.
     */
    public void resumeTiming(String stockId, boolean isAutoStart) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        O2OExposureParam cacheParam = playingCache.get(stockId);
        if (cacheParam != null) {
            if (cacheParam.getStartTime() <= 0) {
                cacheParam.setStartTime(SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Overwrites startTime even while running, which drops any elapsed time not yet reported by
     * onPause or onStop.
     */
    public void startTiming(String stockId) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        O2OExposureParam cacheParam = playingCache.get(stockId);
        if (cacheParam != null) {
            cacheParam.setStartTime(SystemClock.elapsedRealtime());
        }
    }

    public void registerPlay(O2OExposureParam param) {
        if (param == null || TextUtils.isEmpty(param.getStockId())) {
            return;
        }
        // Registering again with the same stock id replaces the cached object, so its loop and
        // pause counts start over from the new object's values.
        param.setAutoStart(true);
        playingCache.put(param.getStockId(), param);
    }

    public void beginTiming(String stockId) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        O2OExposureParam cacheParam = playingCache.get(stockId);
        if (cacheParam != null) {
            cacheParam.setStartTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Counts a completed loop; the log shows the count before the increment.
     */
    public void onPlayFinished(String stockId) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        O2OExposureParam cacheParam = playingCache.get(stockId);
        if (cacheParam != null) {
            int count = cacheParam.getLoopCount();
            cacheParam.setLoopCount(count + 1);

            Logger.log("play finish, count:" + count);
        }
    }

    public void reportPlayEnd(String stockId) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        O2OExposureParam cacheParam = playingCache.get(stockId);
        if (cacheParam != null) {
            O2OEventTracker.reportEventFull(cacheParam.getPath(),
                    "\u64ad\u653e",
                    "\u89c6\u9891\u64ad\u653e",
                    "\u64ad\u653e\u5b8c\u6210\u6bd4\u4f8b",
                    buildPlayJson(cacheParam));

            // The pause event is sent only when at least one pause was counted.
            if (cacheParam.getPauseCount() > 0) {
                O2OEventTracker.reportEventFull(cacheParam.getPath(),
                        "\u64ad\u653e",
                        "\u89c6\u9891\u6682\u505c",
                        "\u64ad\u653e\u6682\u505c",
                        buildPauseJson(cacheParam));
            }
        }

        // Runs after both events are built, so if the clock is running, the pause it adds here is
        // not in the pause count already sent.
        onPause(stockId);
    }

    /**
     * position becomes progress and duration becomes maxProgress, which buildPlayJson divides to
     * get the fraction played.
     */
    public void updateProgress(String stockId, int position, int duration, long originDuration) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        O2OExposureParam cacheParam = playingCache.get(stockId);
        if (cacheParam != null) {
            cacheParam.setProgress(position);
            cacheParam.setMaxProgress(duration);
            cacheParam.setOriginDuration(originDuration);
        }
    }

    public void onPause(String stockId) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        O2OExposureParam cacheParam = playingCache.get(stockId);
        if (cacheParam != null) {
            // Reports only a running interval; setting startTime to -1 makes a second pause or
            // stop a no-op until timing restarts. With startTime 10000 and now 13500, the duration
            // is 3500 ms.
            if (cacheParam.getStartTime() > 0) {
                cacheParam.setDuration(SystemClock.elapsedRealtime() - cacheParam.getStartTime());
                cacheParam.setType(3);
                cacheParam.setStartTime(-1L);
                cacheParam.setPauseCount(cacheParam.getPauseCount() + 1);

                O2OEventTracker.reportExposureParam(cacheParam.getPath(), cacheParam.getEid(), cacheParam);
            }
        }
    }

    /**
     * Same as onPause, but the pause count is left unchanged.
     */
    public void onStop(String stockId) {
        if (TextUtils.isEmpty(stockId)) {
            return;
        }
        O2OExposureParam param = playingCache.get(stockId);
        if (param != null) {
            if (param.getStartTime() > 0) {
                param.setDuration(SystemClock.elapsedRealtime() - param.getStartTime());
                param.setType(3);
                param.setStartTime(-1L);
                O2OEventTracker.reportExposureParam(param.getPath(), param.getEid(), param);
            }
        }
    }

    public void onExpose(O2OExposureParam param) {
        Logger.logWithTag(TAG, "onExpose: ");
        if (param == null || TextUtils.isEmpty(param.getStockId())) {
            return;
        }
        // Type 1 marks an exposure report; the play-timing reports set type 3.
        param.setType(1);
        O2OEventTracker.reportExposureParam(param.getPath(), param.getEid(), param);
        exposedCache.put(param.getStockId(), param);
    }

    public static class SingletonHolder {
        static ExposureTracker instance = new ExposureTracker();
    }

    public static String buildPlayJson(O2OExposureParam param) {
        int count = param.getLoopCount();
        JsonObject json = new JsonObject();
        json.addProperty("videoId", param.getStockId());
        // Whole loops plus the fraction of the current pass: loopCount 2, progress 30 and
        // maxProgress 120 give 2.25. A zero maxProgress counts the fraction as 0.0 instead of
        // dividing by zero.
        json.addProperty("percent", count + (param.getMaxProgress() != 0
                ? 1.0 * param.getProgress() / param.getMaxProgress() : 0.0));
        // Adds one full originDuration per finished loop: playDuration 5000, loopCount 2 and
        // originDuration 60000 give 125000.
        json.addProperty("play_duration", param.getPlayDuration() + count * param.getOriginDuration());
        json.addProperty("video_duration", param.getOriginDuration());

        json.addProperty("uid", param.getUid());
        json.addProperty("source", param.getCp());

        json.addProperty("path", param.getPath());
        json.addProperty("tag", param.getTag());
        // Position is sent only when tag is exactly "1".
        if ("1".equals(param.getTag())) {
            json.addProperty("position", param.getPosition());
        }

        // Category fields are added only when non-empty; the subcategory goes out under the key
        // subCategory.
        if (!TextUtils.isEmpty(param.getItem_category())) {
            json.addProperty("item_category", param.getItem_category());
        }
        if (!TextUtils.isEmpty(param.getItem_subcategory())) {
            json.addProperty("subCategory", param.getItem_subcategory());
        }
        return json.toString();
    }

    public static String buildPauseJson(O2OExposureParam param) {
        JsonObject json = new JsonObject();
        json.addProperty("videoId", param.getStockId());
        json.addProperty("source", param.getCp());
        // times carries the pause count as it stands when the JSON is built.
        json.addProperty("times", param.getPauseCount());
        json.addProperty("path", param.getPath());
        json.addProperty("uid", param.getUid());

        json.addProperty("tag", param.getTag());
        if ("1".equals(param.getTag())) {
            json.addProperty("position", param.getPosition());
        }

        if (!TextUtils.isEmpty(param.getItem_category())) {
            json.addProperty("item_category", param.getItem_category());
        }
        if (!TextUtils.isEmpty(param.getItem_subcategory())) {
            json.addProperty("subCategory", param.getItem_subcategory());
        }
        return json.toString();
    }
}
