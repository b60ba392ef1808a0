/*
 * Installs a process-wide handler for uncaught exceptions. Before passing a throwable on to the
 * previous handler, or killing the process if there is none, it reports the throwable to
 * statistics and saves a "millis#stacktrace" record in crash/throwable under the app's files
 * directory. On the next crash that record is read back, so the same trace within five minutes is
 * neither reported nor saved again. Nothing takes effect until install() is called; the holder
 * builds the instance on first getInstance(), which reads AppContext.
 */
package com.galbelix.commonbase.crash;

import android.os.Process;
import android.text.TextUtils;

import com.galbelix.commonbase.statistics.StatisticsReporter;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.StackTraceUtils;
import com.xiaomi.bn.utils.logger.Logger;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private File crashDir;

    public static class SingletonHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CrashHandler() {
        crashDir = new File(AppContext.getContext().getFilesDir(), "crash");
    }

    public void install() {
        // Keeps the earlier handler so every crash still reaches it after recording.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        handleException(e);//存储异常
        e.printStackTrace();//打印异常
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    private void handleException(Throwable e) {
        // A repeat skips both the report and the save, so the stored time stays at the first
        // occurrence: one trace crashing at minutes 0, 4 and 6 is reported at 0 and 6 only.
        if (isRepeatUpload(e)) {
            return;
        }

        reportCrash(e);
        saveThrowable(e);
    }

    private static void reportCrash(Throwable e) {
        StatisticsReporter.reportThrowable(e, "crash", System.currentTimeMillis());
    }

    // The same stack trace within five minutes of the last record counts as a repeat
    private boolean isRepeatUpload(Throwable e) {
        try {
            String crashFile = FileUtils.readFile(new File(crashDir, "throwable"));
            if (!TextUtils.isEmpty(crashFile)) {
                // Limit 2 keeps any "#" inside the stack trace in parts[1].
                String[] parts = crashFile.split("#", 2);
                long lastTime = Long.parseLong(parts[0]);

                return System.currentTimeMillis() - lastTime < 5 * 60 * 1000 &&
                        TextUtils.equals(StackTraceUtils.getStackTraceString(e), parts[1]);
            }
        } catch (Exception exception) {
            // A missing file part, a record without "#" or a non-numeric time ends up here and
            // falls through to false, so the crash is reported.
            Logger.error("check repeatUpload error!!" + exception.getMessage());
        }

        return false;
    }

    private void saveThrowable(Throwable e) {
        // 假定文件已经上传，建立新的记录文件
        FileUtils.prepareDir(crashDir);

        // Overwrites the record, so only the last reported crash is kept.
        FileUtils.writeFile(new File(crashDir, "throwable"), buildRecord(e));
    }

    private String buildRecord(Throwable e) {
        return System.currentTimeMillis() + "#" + StackTraceUtils.getStackTraceString(e);
    }
}
