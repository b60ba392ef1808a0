/*
 * Sets up the application: registers activity and int-state listeners, starts Matrix tracing and
 * initializes PatchManager. Int states reach StateChangeHandler through IntCallbackAdapter. On
 * entry to state 1 from any state except 2, scheduleRestart may post a ProcessPhoenix rebirth to
 * the main thread after 20 ms. Otherwise the handler records the build version and may request an
 * event flush. When a DummyActivity reports state 1 while a restart is scheduled, the activity
 * listener cancels that task and triggers a rebirth with the activity's intent. These steps share
 * currentState, pendingExit, restartScheduled, restartTask and lastForegroundTime.
 */
package com.norvinor.video

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import com.norvinor.video.activity.DummyActivity
import com.norvinor.video.launcher.SplashActivity
import com.norvinor.video.trace.MatrixPluginListener
import com.norvinor.video.trace.MatrixTraceConfig
import com.norvinor.video.trace.MethodStackCollector
import com.galbelix.commonbase.base.BaseActivity2
import com.galbelix.commonbase.base.BaseApplication
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.patch.PatchManager
import com.galbelix.commonbase.statistics.AppLifecycleTracker
import com.galbelix.commonbase.statistics.EventReporter
import com.galbelix.commonbase.statistics.PageTracker
import com.galbelix.commonbase.statistics.StatisticsReporter
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.util.AppInfo
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.AppContext
import io.reactivex.disposables.Disposable
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 自定义Application
 */
class AppApplication : BaseApplication() {
  /**
   * Last state seen by StateChangeHandler; it starts at 0, so the first nonzero state delivered
   * always counts as a change.
   */
  private var currentState = 0
  /**
   * Set on every entry to state 3 and cleared after a state-1 entry that schedules no restart; if
   * still set then, a flush is requested.
   */
  private var pendingExit = false
  /**
   * Set by scheduleRestart and cleared on state 3; the DummyActivity listener only triggers its
   * rebirth while this is true.
   */
  private var restartScheduled = false
  private var restartTask: Disposable? = null
  /**
   * Starts at the field's initialization time, so a state-1 entry before any state 3 measures
   * elapsed time from there.
   */
  private var lastForegroundTime = SystemClock.elapsedRealtime()
  var restartGuard = AtomicBoolean(false)
  /**
   * Wrapped by IntCallbackAdapter in initCallbacks; let passes null to registerIntListener if this
   * is null.
   */
  private var stateListener: ((Int) -> Unit)? = StateChangeHandler()

  private inner class StateChangeHandler : (Int) -> Unit {
    override fun invoke(state: Int) {
      AppMethodBeat.i(14717);
      handleStateChange(state)
      AppMethodBeat.o(14717);
    }

    private fun handleStateChange(state: Int) {

      AppMethodBeat.i(14718);
      // A repeated delivery of the same state only reassigns currentState.
      if (state != currentState) {
        val wentForeground = state == 3
        // For example, currentState 3 and state 1 gives true, but currentState 2 and state 1 gives
        // false.
        val enteredBackground = (state == 1) && (currentState != 2)
        val shouldFlushLog = enteredBackground && pendingExit
        // Only runs when no process restart was scheduled
        if (enteredBackground && !scheduleRestart()) {
          // Whenever the stored current version differs from this build's, the stored current version
          // moves to the last slot and this build's version is recorded.
          if ("1.0.80" != CommonPrefs.getCurrentVersion()) {
            CommonPrefs.setLastVersion(CommonPrefs.getCurrentVersion())
            CommonPrefs.setCurrentVersion("1.0.80")
          }
          pendingExit = false
          if (shouldFlushLog) {
            O2OEventTracker.requestFlush()
          }
        }
        if (wentForeground) {
          pendingExit = true
          lastForegroundTime = SystemClock.elapsedRealtime()
          restartScheduled = false
        }
      }
      currentState = state;
      AppMethodBeat.o(14718);

    }
  }

  override fun initApplication() {

    AppMethodBeat.i(14711);
    // Base setup runs first, then listeners, then Matrix, and PatchManager last.
    super.initApplication()
    initCallbacks()
    initMatrix()
    PatchManager.initialize()
    AppMethodBeat.o(14711);

  }

  /**
   * 初始化腾讯Matrix监控
   */
  private fun initMatrix() {

    AppMethodBeat.i(14712);
    val builder = com.tencent.matrix.Matrix.Builder(this)
    val listener = MatrixPluginListener(this)
    builder.pluginListener(listener)
    val matrixConfig = MatrixTraceConfig()

    // Only the startup flag ignores debug mode; the other three flags are forced on in debug
    // builds.
    val enableMethodTrace =
      matrixConfig.isMethodTraceEnabled
    val debugMode = AppInfo.isDebugMode()
    val enableSlowMethod = debugMode || matrixConfig.isBlockEnabled
    val enableLeak = debugMode || matrixConfig.isLeakEnabled
    val enableFps = debugMode || matrixConfig.isFrameEnabled

    val traceConfig = com.tencent.matrix.trace.config.TraceConfig.Builder()
      .dynamicConfig(matrixConfig)
      .enableStartup(enableMethodTrace)
      .enableEvilMethodTrace(enableSlowMethod)
      .enableAnrTrace(enableLeak)
      .enableFPS(enableFps)
      .splashActivities(SplashActivity::class.java.name)
      .build()

    listener.setTraceConfig(traceConfig)
    val tracePlugin = com.tencent.matrix.trace.TracePlugin(traceConfig)

    builder.plugin(tracePlugin)
    com.tencent.matrix.Matrix.init(builder.build())

    if (!debugMode) {
      // In non-debug builds the Matrix log implementation is set to null after init.
      com.tencent.matrix.Matrix.setLogIml(null as com.tencent.matrix.util.MatrixLog.MatrixLogImp?)
    }

    // The plugin is started only after Matrix.init has received it through the builder.
    tracePlugin.start()

    StatisticsReporter.registerIdsProvider(StatisticsIdsProvider)

    AppMethodBeat.o(14712);

  }

  /**
   * Supplies statistics IDs by returning MethodStackCollector's call stack each time it is asked.
   */
  private object StatisticsIdsProvider : StatisticsReporter.IdsProvider {
    public override fun getStatIds(): LinkedList<Int> {

      AppMethodBeat.i(14724);
      val result =
        MethodStackCollector.getCallStack()
      AppMethodBeat.o(14724);
      return result

    }
  }

  /**
   * 初始化activityCallback和intCallback
   */
  private fun initCallbacks() {

    AppMethodBeat.i(14713);

    AppContext.registerActivityListener(ActivityTrackCallback)
    AppContext.registerActivityListener(object : AppContext.ActivityListener {
      override fun onStateChanged(activity: Activity, state: Int) {

        AppMethodBeat.i(14721);
        // The session start time is reset whenever any activity reports state 3 or 4.
        if (state == 4 || state == 3) {
          O2OEventTracker.setSessionStartTime(System.currentTimeMillis())
        }
        if (state == 1 && activity is DummyActivity && restartScheduled) {
          val intent = activity.intent
          cancelRestart()
          // NEW_TASK with CLEAR_TASK makes the relaunched intent start a fresh task in place of
          // the existing one.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
          ProcessPhoenix.triggerRebirth(activity, intent)
        }
        AppMethodBeat.o(14721);

      }
    })
    AppContext.registerIntListener(stateListener?.let { IntCallbackAdapter(it) })

    AppMethodBeat.o(14713);

  }

  /**
   * Acts only on BaseActivity2: states 3 and 4 start and end page tracking and event records under
   * its displayName. States 5 and 6 log out when the app is not in the foreground. An
   * IllegalStateException is reported and printed, not rethrown.
   */
  object ActivityTrackCallback : AppContext.ActivityListener {
    override fun onStateChanged(activity: Activity, state: Int) {

      AppMethodBeat.i(14719);
      if (activity is BaseActivity2) {
        try {
          if (state == 3) {
            PageTracker.startPageTracking(
              activity,
              activity.displayName
            )
            EventReporter.recordPageStart(activity.displayName)
          } else if (state == 4) {
            PageTracker.endPageTracking(activity, activity.displayName)
            EventReporter.recordPageEnd(activity.displayName)
          } else if (state == 5 || state == 6) {
            if (!AppContext.isAppForeground()) {
              AppLifecycleTracker.trackLogout()
            }
          }
        } catch (e: IllegalStateException) {
          if (e is IllegalStateException) {
            AopAutoTrackHelper.trackException(e)
          }
          e.printStackTrace()
        }
      }
      AppMethodBeat.o(14719);

    }
  }

  /**
   * Schedules a process restart when the configured interval has passed since the last foreground time.
   */
  private fun scheduleRestart(): Boolean {

    AppMethodBeat.i(14714);
    // For example, with a setting of 600 seconds the limit is 600000 ms, and 700000 ms since the
    // last state 3 leads to a scheduled restart.
    val elapsed = SystemClock.elapsedRealtime() - lastForegroundTime
    val shouldRestart = !restartGuard.get() &&
      elapsed >= CommonPrefs.getRestartAppInSecond() * 1000

    val scheduled = if (shouldRestart) {
      // The Disposable is kept in restartTask so that cancelRestart can drop the rebirth before it
      // runs.
      val task = io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(
        object : Runnable {

          override fun run() {

            AppMethodBeat.i(14722);
            ProcessPhoenix.triggerRebirth(applicationContext)
            AppMethodBeat.o(14722);
          }
        },
        20L,
        TimeUnit.MILLISECONDS
      )
      restartTask = task
      restartScheduled = true
      // Both branches leave restartGuard holding a new false value, so the guard check passes on
      // the next call.
      restartGuard = AtomicBoolean(false)
      true
    } else {
      restartGuard = AtomicBoolean(false)
      false
    }
    AppMethodBeat.o(14714);
    return scheduled

  }

  /**
   * Called by the DummyActivity listener so the 20 ms task does not fire in addition to its own
   * rebirth; it does nothing when no task is pending.
   */
  fun cancelRestart() {
    // The pending restart is disposed and its reference cleared; restartScheduled is left as is.
    if (restartTask != null) {
      restartTask?.dispose()
      restartTask = null
    }
  }
}
