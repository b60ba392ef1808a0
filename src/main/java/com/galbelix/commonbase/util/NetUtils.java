package com.galbelix.commonbase.util;

import android.os.Build;

import java.util.concurrent.ExecutorService;

/**
 * Threads and identity for the app's HTTP clients.
 */
public class NetUtils {

    /** The pool that runs the HTTP clients' calls. */
    public static ExecutorService getNetExecutor() {
        return ExecutorManager.CORE_EXECUTOR;
    }

    /** The pool for other network work, such as image downloads. */
    public static ExecutorService getExecutorService() {
        return ExecutorManager.IO_EXECUTOR;
    }

    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") "
                + "app/" + DeviceIdUtils.getVersionName();
    }
}
