/*
 * Sends event and exposure reports through TrackerApi and keeps, for each page path, a history of
 * exposure items already reported so that repeats are filtered out. Exposure lists pass through
 * isNewExposure, which checks one of five histories chosen by item type (1, 2, 4, 8 or 9); items
 * that pass are serialized into an "rc_items" batch. reportExposure then records those items in
 * the matching histories before the request is made, and writes changed histories to files under
 * o2o_history. Each history is loaded from disk lazily on first use. Simple events go through a
 * chain of overloads down to buildEventParams and reportEvent. Both paths add a pending ref_type
 * while it is under 30 minutes old.
 */
package com.galbelix.commonbase.statistics.o2o;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galbelix.commonbase.statistics.o2o.api.TrackerApi;
import com.galbelix.commonbase.statistics.o2o.model.O2OExposureParam;
import com.xiaomi.bn.utils.base.LimitedQueue;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports O2O events and exposures, keeping per-path exposure histories on disk
 * so that items already reported are not reported again.
 */
public class O2OEventTracker {

    /**
     * Expected as "refType:elapsedRealtimeMillis"; attachRefType reads it and clears it once
     * stale.
     */
    private static String pendingRefType = "";
    private static boolean exposureHistoryLoaded = false;
    private static boolean clickHistoryLoaded = false;
    private static boolean supportHistoryLoaded = false;
    private static boolean collectHistoryLoaded = false;
    private static boolean shareHistoryLoaded = false;
    /**
     * Set to true only by requestFlush, and at most once per 30 seconds.
     */
    public static boolean flushPending = false;
    private static long lastFlushTime = 0;
    /**
     * Maps page path to the keys already reported for type 1; it is replaced by the file contents
     * on the first ensureExposureLoaded call. The four maps below do the same for types 2, 4, 8
     * and 9.
     */
    private static Map<String, LimitedQueue<String>> exposureHistory = new ConcurrentHashMap<>();
    private static Map<String, LimitedQueue<String>> clickHistory = new ConcurrentHashMap<>();
    private static Map<String, LimitedQueue<String>> supportHistory = new ConcurrentHashMap<>();
    private static Map<String, LimitedQueue<String>> collectHistory = new ConcurrentHashMap<>();
    private static Map<String, LimitedQueue<String>> shareHistory = new ConcurrentHashMap<>();
    /**
     * Resolved in the static initializer, so AppContext must already hold a context when this
     * class is first touched.
     */
    private static File historyDir = new File(AppContext.getContext().getFilesDir(), "o2o_history");
    private static String sessionId = "";
    private static long sessionStartTime = 0L;

    /**
     * attachRefType may add "ref_type" to the caller's map in place. The request runs on the io
     * scheduler and its result is delivered on the main thread.
     */
    public static void reportEvent(Map<String,String> params) {
        TrackerApi.create().eventTrack(attachRefType(params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) s -> onClickResult(s),
                        (Consumer<Throwable>) throwable -> throwable.printStackTrace());

    }

    public static void reportExposure(Map<String,String> params) {
        // The pipeline runs on the io scheduler with no observeOn, so the result callback also
        // runs there. The doOnNext step records items in the history before the request is
        // subscribed.
        Observable.just(params)
                .map((Function<Map, Map>) O2OEventTracker::attachRefType)
                .doOnNext((Consumer<Map>) O2OEventTracker::cacheExposureItems)
                .flatMap((Function) ((Function<Map, ObservableSource>) map -> buildExposureObservable(params, map)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((Consumer<String>) s -> onExposureResult(s),
                        (Consumer<Throwable>) throwable -> throwable.printStackTrace());

    }
    /**
     * The map argument is not used. Because attachRefType returns the same instance it was given,
     * params already carries any ref_type it added.
     */
    private static ObservableSource buildExposureObservable(Map params, Map map) throws Exception {
        return TrackerApi.create().exposure(params);
    }

    private static void onExposureResult(String s) throws Exception{

    }

    private static void onClickResult(String s) throws Exception{

    }

    public static void handleIntent(String path, Intent intent) {
    }

    /**
     * Mutates and returns params itself. Example: pendingRefType "feed:1000" with elapsedRealtime
     * 1,801,000 gives a difference of 1,800,000, which is within the limit, so ref_type=feed is
     * added. At 1,801,001 the value is cleared instead. A value that does not split into exactly
     * two parts is left untouched and adds nothing.
     */
    public static Map<String, String> attachRefType(Map<String, String> params) {
        if (!TextUtils.isEmpty(pendingRefType)) {
            String[] parts = pendingRefType.split(":");
            if (parts.length == 2) {
                String refType = parts[0];
                long ts = Long.parseLong(parts[1]);
                long now = SystemClock.elapsedRealtime();
                // Rejects timestamps in the future and those older than 1,800,000 ms. Both values
                // must come from the elapsed-since-boot clock.
                boolean valid = now >= ts && now - ts <= 30L * 60 * 1000;
                if (valid && !TextUtils.isEmpty(refType)) {
                    // put overwrites any ref_type the caller already supplied.
                    params.put("ref_type", refType);
                } else {
                    pendingRefType = "";
                }
            }
        }
        return params;
    }

    /**
     * A resource id of 0 becomes null through getResourceString. A null name or ref_type is then
     * dropped from the params, while a null category or action is still put as a null value.
     */
    public static void reportResourceEvent(int category,
                                           int action,
                                           int name,
                                           String ref_type) {
        reportSimpleEvent(getResourceString(category), getResourceString(action), getResourceString(name), ref_type);
    }

    public static void reportSimpleEvent(String category,
                                         String action,
                                         String name,
                                         String ref_type) {
        reportEventFull(null, category, action, name, ref_type);
    }

    public static void reportEventFull(String path,
                                       String category,
                                       String action,
                                       String name,
                                       String ref_type) {
        reportEventWithParams(path, category, action, name, ref_type, null);
    }

    /**
     * The built fields win on key clashes, so a caller param such as "e_c" is ignored. The extra
     * entries are only added when their key is absent.
     */
    public static void reportEventWithParams(String path,
                                             String category,
                                             String action,
                                             String name,
                                             String ref_type,
                                             Map<String, String> params) {
        // value is passed as null here, so events sent this way never carry "e_v".
        final Map<String, String> map = buildEventParams(path, category, action, name, ref_type, null);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!map.containsKey(entry.getKey())) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        reportEvent(map);
    }

    private static Map<String, String> buildEventParams(String path, String category, String action, String name, String ref_type, String value) {
        final Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(path)) {
            map.put("path", path);
        }
        map.put("e_c", category);
        map.put("e_a", action);
        if (!TextUtils.isEmpty(name)) {
            map.put("e_n", name);
        }
        if (!TextUtils.isEmpty(ref_type)) {
            map.put("e_x", ref_type);
        }
        if(!TextUtils.isEmpty(value)) {
            map.put("e_v", value);
        }
        return map;
    }

    public static void reportExposureParam(String path, String groupId, O2OExposureParam exposureParam) {
        List<O2OExposureParam> params = new ArrayList<>();
        params.add(exposureParam);
        reportExposureList(path, groupId, params);
    }

    /**
     * Each item is checked against its type's history on the io thread, and the survivors are
     * collected into one list. An empty list is dropped by the second filter, so no request is
     * sent when every item was seen before.
     */
    public static void reportExposureList(String path, String groupId, List<O2OExposureParam> dataList) {
        Observable.fromIterable(dataList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter((Predicate<O2OExposureParam>) exposureParam -> shouldReport(path, exposureParam))
                .toList()
                .filter(validList -> hasItems(validList))
                .subscribe(validList -> sendExposureBatch(path, groupId, validList),
                        throwable -> throwable.printStackTrace());

    }

    private static boolean hasItems(List validList) throws Exception {
        return !validList.isEmpty();
    }

    private static boolean shouldReport(String path, O2OExposureParam exposureParam) throws Exception {
        return isNewExposure(path, exposureParam);
    }

    private static void sendExposureBatch(String path, String groupId, List validList) throws Exception {
        reportExposure(buildExposureParams(path, groupId, validList));
    }

    /**
     * Types outside 1, 2, 4, 8 and 9 have no history and always count as new. For the other types,
     * the matching history is loaded before it is looked up.
     */
    private static boolean isNewExposure(String path, O2OExposureParam exposureParam) {
        switch (exposureParam.getType()) {
            case 1:
                ensureExposureLoaded();
                return !isExposureCached(path, exposureParam.getTrace_id(), exposureParam.getStockId(), exposureHistory);
            case 2:
                ensureClickLoaded();
                return !isExposureCached(path, exposureParam.getTrace_id(), exposureParam.getStockId(), clickHistory);
            case 4:
                ensureSupportLoaded();
                return !isExposureCached(path, exposureParam.getTrace_id(), exposureParam.getStockId(), supportHistory);
            case 8:
                ensureCollectLoaded();
                return !isExposureCached(path, exposureParam.getTrace_id(), exposureParam.getStockId(), collectHistory);
            case 9:
                ensureShareLoaded();
                return !isExposureCached(path, exposureParam.getTrace_id(), exposureParam.getStockId(), shareHistory);
            default:
                return true;
        }
    }

    /**
     * Only maps that carry both "path" and "rc_items" are recorded. buildExposureParams omits
     * "path" when it is empty, so those batches leave no trace in the histories.
     */
    private static void cacheExposureItems(Map<String, String> params) {
        if (!params.containsKey("path") || !params.containsKey("rc_items")) {
            return;
        }
        String path = params.get("path");
        List<O2OExposureParam> dataList = GsonUtils.fromJson(params.get("rc_items"),
                new TypeToken<List<O2OExposureParam>>() {
                }.getType());
        boolean exposureUpdated = false;
        boolean clickUpdated = false;
        boolean supportUpdated = false;
        boolean collectUpdated = false;
        boolean shareUpdated = false;
        for (O2OExposureParam data : dataList) {
            // Skips item types that have no history, so the switch below only sees the five
            // tracked types.
            if (isValidType(data.getType())) {
                continue;
            }
            Map<String, LimitedQueue<String>> targetHistory = exposureHistory;
            switch (data.getType()) {
                case 1:
                    ensureExposureLoaded();
                    targetHistory = exposureHistory;
                    exposureUpdated = true;
                    break;
                case 2:
                    ensureClickLoaded();
                    targetHistory = clickHistory;
                    clickUpdated = true;
                    break;
                case 4:
                    ensureSupportLoaded();
                    targetHistory = supportHistory;
                    supportUpdated = true;
                    break;
                case 8:
                    ensureCollectLoaded();
                    targetHistory = collectHistory;
                    collectUpdated = true;
                    break;
                case 9:
                    ensureShareLoaded();
                    targetHistory = shareHistory;
                    shareUpdated = true;
                    break;
                default:
                    break;
            }
            // Creates the per-path queue on first use, constructing it with 50.
            LimitedQueue<String> queue = targetHistory.get(path);
            if (queue == null) {
                queue = new LimitedQueue<>(50);
                targetHistory.put(path, queue);
            }
            // The key is trace id followed by stock id, built the same way as in isExposureCached.
            // For example, "t1" and "s9" give "t1s9".
            StringBuilder key = new StringBuilder();
            if (!TextUtils.isEmpty(data.getTrace_id())) {
                key.append(data.getTrace_id());
            }
            if (!TextUtils.isEmpty(data.getStockId())) {
                key.append(data.getStockId());
            }
            queue.addItem(key.toString());
        }
        // Effectively-final copies are needed so that the lambda below can capture the flags.
        final boolean exposureFlag = exposureUpdated;
        final boolean clickFlag = clickUpdated;
        final boolean supportFlag = supportUpdated;
        final boolean collectFlag = collectUpdated;
        final boolean shareFlag = shareUpdated;
        // File writes are moved off the calling thread. Only the histories this call touched are
        // rewritten.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() ->
                persistHistories(exposureFlag, clickFlag, supportFlag, collectFlag, shareFlag));
    }

    // True when the type has no history of its own.
    private static boolean isValidType(int type) {
        return type != 1 && type != 2 && type != 4
                && type != 8 && type != 9;
    }

    private static void persistHistories(boolean exposureUpdated,
                                         boolean clickUpdated,
                                         boolean supportUpdated,
                                         boolean collectUpdated,
                                         boolean shareUpdated) {
        if (exposureUpdated) {
            writeHistory(exposureHistoryFile(), exposureHistory);
        }
        if (clickUpdated) {
            writeHistory(clickHistoryFile(), clickHistory);
        }
        if (supportUpdated) {
            writeHistory(supportHistoryFile(), supportHistory);
        }
        if (collectUpdated) {
            writeHistory(collectHistoryFile(), collectHistory);
        }
        if (shareUpdated) {
            writeHistory(shareHistoryFile(), shareHistory);
        }
    }

    /**
     * Static synchronized, so it shares the class lock with the other ensure methods and with
     * writeHistory. Only the first call reads the file and replaces the map.
     */
    private static synchronized void ensureExposureLoaded() {
        if (!exposureHistoryLoaded) {
            exposureHistory = loadExposureHistory();
            exposureHistoryLoaded = true;
        }
    }

    private static synchronized void ensureClickLoaded() {
        if (!clickHistoryLoaded) {
            clickHistory = loadClickHistory();
            clickHistoryLoaded = true;
        }
    }

    private static synchronized void ensureSupportLoaded() {
        if (!supportHistoryLoaded) {
            supportHistory = loadSupportHistory();
            supportHistoryLoaded = true;
        }
    }

    private static synchronized void ensureCollectLoaded() {
        if (!collectHistoryLoaded) {
            collectHistory = loadCollectHistory();
            collectHistoryLoaded = true;
        }
    }

    private static synchronized void ensureShareLoaded() {
        if (!shareHistoryLoaded) {
            shareHistory = loadShareHistory();
            shareHistoryLoaded = true;
        }
    }

    /**
     * Serializes the entire map for one type and writes it over the file. The class lock keeps
     * concurrent persist tasks from interleaving their writes.
     */
    private static synchronized void writeHistory(File file, Map<String, LimitedQueue<String>> history) {
        FileUtils.writeText(file, GsonUtils.toJson(history));
    }

    private static Map<String, LimitedQueue<String>> loadExposureHistory() {
        return readHistory(exposureHistoryFile());
    }

    private static Map<String, LimitedQueue<String>> loadClickHistory() {
        return readHistory(clickHistoryFile());
    }

    private static Map<String, LimitedQueue<String>> loadSupportHistory() {
        return readHistory(supportHistoryFile());
    }

    private static Map<String, LimitedQueue<String>> loadCollectHistory() {
        return readHistory(collectHistoryFile());
    }

    private static Map<String, LimitedQueue<String>> loadShareHistory() {
        return readHistory(shareHistoryFile());
    }

    /**
     * An empty or unreadable file yields a new empty map. Malformed JSON is caught and also
     * returns the empty map, so loading does not throw on a JsonSyntaxException.
     */
    private static Map<String, LimitedQueue<String>> readHistory(File file) {
        String content = FileUtils.readText(file);
        if (TextUtils.isEmpty(content)) {
            return new ConcurrentHashMap<>();
        }
        Map<String, LimitedQueue<String>> result = new ConcurrentHashMap<>();
        try {
            result = GsonUtils.fromJson(content, new TypeToken<Map<String, LimitedQueue<String>>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static File exposureHistoryFile() {
        return historyFile("exposure_history");
    }

    private static File clickHistoryFile() {
        return historyFile("click_history");
    }

    private static File supportHistoryFile() {
        return historyFile("support_history");
    }

    private static File collectHistoryFile() {
        return historyFile("collect_history");
    }

    private static File shareHistoryFile() {
        return historyFile("share_history");
    }

    /**
     * Resolves to files-dir/o2o_history/name; the five histories use five fixed names.
     */
    private static File historyFile(String name) {
        return new File(historyDir, name);
    }

    /**
     * "rc_items" holds the item list as JSON, which cacheExposureItems later parses back into
     * O2OExposureParam objects.
     */
    private static Map<String, String> buildExposureParams(String path, String groupId, List<O2OExposureParam> dataList) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(path)) {
            map.put("path", path);
        }
        if (!TextUtils.isEmpty(groupId)) {
            map.put("eid", groupId);
        }
        String rcItems = GsonUtils.toJson(dataList);
        map.put("rc_items", rcItems);
        return map;
    }

    /**
     * Returns true, which means already reported, when the history is null or the path or stock id
     * is empty. Such items are therefore never sent through reportExposureList.
     */
    private static boolean isExposureCached(String path, String traceId, String stockId, Map<String, LimitedQueue<String>> history) {
        if (history == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(stockId)) {
            return true;
        }
        StringBuilder key = new StringBuilder();
        if (!TextUtils.isEmpty(traceId)) {
            key.append(traceId);
        }
        if (!TextUtils.isEmpty(stockId)) {
            key.append(stockId);
        }
        // A path with no queue counts as not reported.
        return history.containsKey(path) && history.get(path) != null && history.get(path).hasItem(key.toString());
    }

    /**
     * A new 32-character id is made on first use and again once more than 1,800,000 ms have passed
     * since sessionStartTime. Example: with the start at T, a call at T plus 31 minutes gets a
     * fresh id and restarts the timer.
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = randomHex(32);
            sessionStartTime = System.currentTimeMillis();
            resetSession();
        }
        if (System.currentTimeMillis() - sessionStartTime > 30L * 60 * 1000) {
            sessionId = randomHex(32);
            sessionStartTime = System.currentTimeMillis();
            resetSession();
        }
        return sessionId;
    }

    private static void resetSession() {
    }

    /**
     * Moving the start time earlier makes the next getSessionId call rotate the id sooner.
     */
    public static void setSessionStartTime(long startTime) {
        sessionStartTime = startTime;
    }

    /**
     * Each character comes from nextInt(16), so it is one of 0-9 or a-f. An exception yields an
     * empty string, which makes the next getSessionId call try again.
     */
    private static String randomHex(int length) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                builder.append(Integer.toHexString(new Random().nextInt(16)));
            }
            return builder.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 0 stands for no resource and maps to null. Any other id is resolved with the app context.
     */
    private static String getResourceString(int resId) {
        if (resId == 0) {
            return null;
        }
        return AppContext.getContext().getString(resId);
    }

    /**
     * The first call always sets the flag, because lastFlushTime starts at 0. Later calls set it
     * only after at least 30,000 ms; for example, calls at 0 s and 10 s set it once, and a call at
     * 40 s sets it again.
     */
    public static void requestFlush() {
        long now = System.currentTimeMillis();
        if (lastFlushTime == 0 || now - lastFlushTime >= 30000) {
            flushPending = true;
            lastFlushTime = now;
        }
    }

    /**
     * Holds a source, target, tag and a JSON extras object; extras has a getter but no setter in
     * this class.
     */
    public static class O2OTrackerInfo {
        private String source;
        private String target;
        private String tag;
        private JsonObject extras;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public JsonObject getExtras() {
            return extras;
        }

        /**
         * True only when all three strings are null or empty and extras is null.
         */
        public boolean isAllEmpty() {
            return TextUtils.isEmpty(source) &&
                    TextUtils.isEmpty(target) &&
                    TextUtils.isEmpty(tag) &&
                    extras == null;
        }
    }
}
