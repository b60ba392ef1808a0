/*
 * Sets up xCrash to write Java, native and ANR logs into a cache folder, and reports those logs
 * through StatisticsReporter. At startup, logs already on disk are reported on a background
 * coroutine. The crash callback reports right away only when it is given an ANR path. For a
 * Java-path log, reportCrash sends an event for its crash kind, then zips the log and uploads the
 * archive on the IO scheduler. When that stream ends, by success or by error, it deletes both the
 * zip and the log.
 */
package com.galbelix.commonbase.crash

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.galbelix.commonbase.statistics.StatisticsReporter
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.ZipUtils
import com.xiaomi.bn.utils.logger.Logger
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import xcrash.ICrashCallback
import xcrash.TombstoneManager
import xcrash.TombstoneParser
import xcrash.XCrash

object CrashReporter {
    fun init(application: Application) {
        // Rethrow is enabled for all three crash kinds, and each kind keeps at most FILE_LIMIT (5)
        // log files.
        val xcrashConfig = XCrash.InitParameters()
            .setJavaRethrow(true)
            .setJavaLogCountMax(FILE_LIMIT)
            .setJavaDumpAllThreads(false)
            .setJavaDumpAllThreadsWhiteList(arrayOf("^Binder:.*", ".*Finalizer.*"))
            .setJavaCallback(CrashLogCallback)
            .setNativeRethrow(true)
            .setNativeLogCountMax(FILE_LIMIT)
            .setNativeDumpAllThreads(false)
            .setNativeDumpAllThreadsWhiteList(arrayOf("^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"))
            .setNativeCallback(CrashLogCallback)
            .setAnrRethrow(true)
            .setAnrLogCountMax(FILE_LIMIT)
            .setAnrCheckProcessState(false)
            .setAnrCallback(CrashLogCallback)
            .setLogFileMaintainDelayMs(3000)
            .setLogDir(getTombstoneDir(application))

        XCrash.init(application, xcrashConfig)

        // Runs after XCrash.init so that TombstoneManager lists files from the log directory
        // configured above.
        scanTombstones()

    }

    private fun getTombstoneDir(context: Context): String {
        // Falls back to internal cache when externalCacheDir is null, for example when external
        // storage is unavailable.
        val rootDir = context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath
        return File("${rootDir}/tombstones").absolutePath
    }

    // Reports the tombstone files found on disk in the background, stopping after REPORT_LIMIT + 1 files
    private fun scanTombstones() {
        // A mutable int box captured by the coroutine. The loop increments it for every file,
        // failed ones included, and breaks once it exceeds 3.
        val counter = Ref.IntRef().apply {
            element = 0
        }
        GlobalScope.launch {
            for (file in TombstoneManager.getAllTombstones()) {
                try {
                    reportCrash(file.absolutePath)
                } catch (e: IOException) {
                    // A file that fails with IOException is deleted, so the next scan does not
                    // retry it. Other exception types escape and end the whole coroutine.
                    FileUtils.deleteFile(file)
                } finally {
                    counter.element++
                }

                if (counter.element > REPORT_LIMIT) {
                    break
                }
            }
        }
    }

    private fun reportCrash(javaLogPath: String?, anrLogPath: String? = null) {

        // On this branch both paths are parsed and the crash type becomes the event key. Nothing
        // is uploaded or deleted here.
        if (anrLogPath != null) {
            val info = TombstoneParser.parse(javaLogPath, anrLogPath)
            StatisticsReporter.reportEvent(
                KEY_XCRASH_LIANJI,
                info["Crash type"] ?: KEY_XCRASH_LIANJI,
                anrLogPath,
                "",
                "",
                System.currentTimeMillis()
            )
        } else if (javaLogPath != null) {
            val javaTombstone = File(javaLogPath)
            // Missing or empty logs are skipped without being deleted.
            if (!javaTombstone.exists() || javaTombstone.length() == 0L) {
                return
            }


            // The checks run in order: Java, then ANR, then native. A file that matches none of
            // them is reported as unknown, using its Java stacktrace field.
            val isJavaCrash = TombstoneManager.isJavaCrash(javaTombstone)
            val info = TombstoneParser.parse(javaLogPath)
            val description: String?
            val eventKey = if (isJavaCrash) {
                description = info["java stacktrace"] ?: ""
                KEY_CRASH_JAVA
            } else if (TombstoneManager.isAnr(javaTombstone)) {
                description = info["other threads"] ?: ""
                KEY_CRASH_ANR
            } else if (TombstoneManager.isNativeCrash(javaTombstone)) {
                // A missing key turns into the text "null" here, because Kotlin's String?.plus
                // does that. So this description is never empty.
                description = info["stack"] + "\n" + info["backtrace"]
                KEY_CRASH_NATIVE
            } else {
                description = info["java stacktrace"] ?: ""
                KEY_CRASH_UNKNOWN
            }
            // An empty description returns before the upload, which leaves the log on disk.
            if (TextUtils.isEmpty(description)) {
                return
            }

            StatisticsReporter.reportEvent(
                KEY_XCRASH_LIANJI,
                eventKey,
                description,
                "",
                "",
                System.currentTimeMillis()
            )

            // It is set inside map and read in doFinally. It stays null if the stream fails before
            // map runs.
            var zipFile: File? = null

            // Zip the tombstone next to it and upload the archive; the zip is removed afterwards
            val upload = Observable.just(javaTombstone)
                .map(Function<File, File> {
                    // The zip is named after the event key, for example "javaCrash.zip". Two
                    // uploads of the same crash kind therefore write to one path.
                    zipFile = File(javaTombstone.parentFile, "$eventKey.zip")
                    FileUtils.prepareFile(zipFile)
                    ZipUtils.zip(javaTombstone, zipFile)
                    return@Function zipFile
                })

                .flatMap(Function<File, Observable<String>> {
                    return@Function StatisticsReporter.uploadFile(
                        it, eventKey, KEY_XCRASH_LIANJI
                    )
                })

                .subscribeOn(Schedulers.io())
                .doFinally(Action {
                    zipFile?.delete()
                    TombstoneManager.deleteTombstone(javaLogPath)
                })

            // Upload responses are discarded and errors are printed. The subscription is not kept.
            upload.subscribe(NoOpConsumer, FunctionConsumer(Throwable::printStackTrace))
        }
    }

    private const val KEY_XCRASH_LIANJI = "xCrash_lianji"

    private const val KEY_CRASH_UNKNOWN = "unKnownCrash"

    private const val KEY_CRASH_NATIVE = "nativeCrash"

    private const val KEY_CRASH_JAVA = "javaCrash"

    private const val KEY_CRASH_ANR = "anrCrash"

    private const val FILE_LIMIT = 5

    private const val REPORT_LIMIT = 3

    object CrashLogCallback : ICrashCallback {
        override fun onCrash(javaLogPath: String?, anrLogPath: String?) {
            Logger.log(
                "XCrashMonitor",
                "log path: ${javaLogPath ?: "(null)"}, emergency: ${anrLogPath ?: "(null)"}"
            )
            // Calls without an ANR path are not reported here. Their logs wait for the next
            // startup scan.
            if (anrLogPath != null) {
                reportCrash(javaLogPath, anrLogPath)
            }
        }
    }

    object NoOpConsumer : Consumer<String> {
        override fun accept(t: String?) {
        }
    }
}
