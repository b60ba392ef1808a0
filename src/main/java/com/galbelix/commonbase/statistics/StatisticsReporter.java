/*
 * Builds the parameters of exception reports and action events and sends them through LogService
 * on the io scheduler without waiting for a reply. It also wraps a zip file, its MD5 and device
 * details into an upload request that the caller runs. Exception reports carry the method ids from
 * the last registered IdsProvider.
 */
package com.galbelix.commonbase.statistics;

import android.os.Build;
import android.text.TextUtils;

import com.galbelix.commonbase.device.AccountPrefs;
import com.galbelix.commonbase.network.LogService;
import com.galbelix.commonbase.util.DeviceIdUtils;
import com.galbelix.commonbase.util.DeviceInfo;
import com.xiaomi.bn.utils.coreutils.StackTraceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends exceptions, statistics events and log files to the log server.
 */
public class StatisticsReporter {

    /**
     * Gives the ids of the methods that ran last, sent with each exception.
     */
    public interface IdsProvider {
        LinkedList<Integer> getStatIds();
    }

    /**
     * Static and replaced by each registerIdsProvider call; until one is set, reports go without
     * statIds.
     */
    private static IdsProvider idsProvider;

    public static void registerIdsProvider(IdsProvider provider) {
        idsProvider = provider;
    }

    public static void reportThrowable(Throwable throwable, String type, long time) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("ts", String.valueOf(time));
        params.put("stack", StackTraceUtils.getStackTraceString(throwable));
        if (idsProvider != null) {
            // The ids are joined with commas, so a list of 3, 7, 12 is sent as "3,7,12".
            params.put("statIds", TextUtils.join(",", idsProvider.getStatIds()));
        }
        send(LogService.create().uploadException(params));
    }

    public static void reportEvent(String category, String action, String label, String value,
            String extra, long time) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("action", action);
        // Only the label is turned from null to ""; the other values go in as given.
        params.put("label", label == null ? "" : label);
        params.put("value", value);
        params.put("extra", extra);
        params.put("ts", String.valueOf(time));
        send(LogService.create().recordAction(params));
    }

    public static Observable<String> uploadFile(File file, String eventKey, String module) {
        RequestBody body = RequestBody.create(MediaType.parse("application/zip"), file);
        // The MD5 is read here, at call time on the calling thread, but the request runs only when
        // the caller subscribes; the last argument names the dump as module/eventKey, e.g.
        // "video/crash".
        return LogService.create().uploadAppDump(body, DeviceIdUtils.getVersionName(),
                System.currentTimeMillis(), md5(file), Build.MODEL, DeviceInfo.getImei(),
                AccountPrefs.getUserId(), module + "/" + eventKey);
    }

    private static void send(Observable<String> request) {
        // Results are ignored and errors only printed; nothing here retries a report.
        request.subscribeOn(Schedulers.io()).subscribe(result -> { }, Throwable::printStackTrace);
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 keeps the digest positive, and %032x pads it to 32 hex digits, so a digest
            // whose first byte is 0 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
