// Stands in for the Xiaomi utility library (com.xiaomi.bn), which no registry serves.
package com.xiaomi.bn.utils.coreutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the Application and follows its activities.
 *
 * <p>Activity states passed to {@link ActivityListener}: 1 created, 2 started, 3 resumed,
 * 4 paused, 5 stopped, 6 destroyed.
 *
 * <p>App states passed to {@link IntListener} and returned by {@link #getAppState()}:
 * 2 before any activity has started, 3 foreground (an activity is started or resumed),
 * 1 background (no started activity left). The app state is updated before the activity
 * listeners run, so a listener for state 5 or 6 already sees the new foreground value.
 */
public final class AppContext {

    /** Receives every activity lifecycle step as an int state (1..6). */
    public interface ActivityListener {
        void onStateChanged(Activity activity, int state);
    }

    /** Receives app state changes (1 background, 2 initial, 3 foreground). */
    public interface IntListener {
        void onIntChanged(int value);
    }

    private static final int APP_BACKGROUND = 1;
    private static final int APP_INITIAL = 2;
    private static final int APP_FOREGROUND = 3;

    private static volatile Application app;
    private static volatile int appState = APP_INITIAL;
    private static int startedCount;
    private static WeakReference<Activity> resumedActivity;
    private static final List<WeakReference<Activity>> aliveActivities = new ArrayList<>();
    private static final List<ActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    private static final List<IntListener> intListeners = new CopyOnWriteArrayList<>();

    private AppContext() {
    }

    /**
     * Keeps the Application and starts following its activities. Another Application (a new run
     * of the app, as a test runner makes) starts over: state and listeners are reset.
     */
    public static synchronized void init(Application application) {
        if (application == null || application == app) {
            return;
        }
        app = application;
        appState = APP_INITIAL;
        startedCount = 0;
        resumedActivity = null;
        aliveActivities.clear();
        activityListeners.clear();
        intListeners.clear();
        application.registerActivityLifecycleCallbacks(new Tracker());
    }

    public static Application getApp() {
        return resolve();
    }

    public static Context getContext() {
        return resolve();
    }

    public static Context getApplicationContext() {
        return resolve();
    }

    public static Context get() {
        return resolve();
    }

    /** 2 until an activity starts, then 3 (foreground) or 1 (background). */
    public static int getAppState() {
        return appState;
    }

    public static boolean isAppForeground() {
        return appState == APP_FOREGROUND;
    }

    public static boolean isForeground() {
        return isAppForeground();
    }

    public static void registerActivityListener(ActivityListener listener) {
        if (listener != null && !activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    public static void registerIntListener(IntListener listener) {
        if (listener != null && !intListeners.contains(listener)) {
            intListeners.add(listener);
        }
    }

    /** The resumed activity, or else the newest live one; null when there is none. */
    static synchronized Activity currentActivity() {
        Activity resumed = resumedActivity == null ? null : resumedActivity.get();
        if (resumed != null && !resumed.isFinishing()) {
            return resumed;
        }
        for (int i = aliveActivities.size() - 1; i >= 0; i--) {
            Activity a = aliveActivities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Falls back to the running process's Application when init() has not been called yet. */
    private static Application resolve() {
        if (app == null) {
            try {
                Object current = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (current instanceof Application) {
                    init((Application) current);
                }
            } catch (Throwable ignored) {
                // No running ActivityThread: the caller gets null.
            }
        }
        return app;
    }

    /** Sets the app state and says whether it changed. */
    private static boolean setAppState(int state) {
        if (appState == state) {
            return false;
        }
        appState = state;
        return true;
    }

    private static void dispatch(Activity activity, int state, boolean appStateChanged) {
        for (ActivityListener l : activityListeners) {
            l.onStateChanged(activity, state);
        }
        if (appStateChanged) {
            int value = appState;
            for (IntListener l : intListeners) {
                l.onIntChanged(value);
            }
        }
    }

    private static synchronized void remove(Activity activity) {
        for (int i = aliveActivities.size() - 1; i >= 0; i--) {
            Activity a = aliveActivities.get(i).get();
            if (a == null || a == activity) {
                aliveActivities.remove(i);
            }
        }
        if (resumedActivity != null && resumedActivity.get() == activity) {
            resumedActivity = null;
        }
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (AppContext.class) {
                aliveActivities.add(new WeakReference<>(activity));
            }
            dispatch(activity, 1, false);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            dispatch(activity, 2, setAppState(APP_FOREGROUND));
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (AppContext.class) {
                resumedActivity = new WeakReference<>(activity);
            }
            dispatch(activity, 3, setAppState(APP_FOREGROUND));
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatch(activity, 4, false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0) {
                startedCount--;
            }
            // A configuration change stops and restarts the activity: not a trip to the background.
            boolean changed = startedCount == 0 && !activity.isChangingConfigurations()
                    && setAppState(APP_BACKGROUND);
            dispatch(activity, 5, changed);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            remove(activity);
            dispatch(activity, 6, false);
        }
    }
}
