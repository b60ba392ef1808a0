/*
 * Keeps a process-wide list of activities in push order, held through weak references so the list
 * never keeps a finished activity in memory. Each push appends an entry and then trims the list:
 * entries whose activity was collected are dropped, and if more than 20 remain, the oldest entry
 * is removed and its activity is finished. remove drops the entries that hold the given activity.
 */
package com.galbelix.commonbase.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class ActivityStack {

    private LinkedList<WeakReference<Activity>> activityRefs;

    public ActivityStack() {
        activityRefs = new LinkedList<>();
    }

    public static ActivityStack getInstance() {
        return ActivityStack.SingletonHolder.instance;
    }

    /**
     * 生成activity -> weak reference
     */
    public void push(Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        activityRefs.addLast(activityWeakReference);
        trimStack();
    }

    /**
     * clear activityRefs
     */
    private void trimStack() {
        //each iterator remove weak reference if activity is empty
        Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityReference = iterator.next();
            if (activityReference != null && activityReference.get() != null) {
                continue;
            }
            // Reached when the reference is null or its activity was collected; iterator.remove
            // deletes it without a ConcurrentModificationException.
            iterator.remove();
        }

        // keep at most 20 activities, finish the oldest one beyond that
        if (activityRefs.size() > 20) {
            // Only one entry goes per call, but each push adds just one, so the list drops back
            // from 21 to 20.
            WeakReference<Activity> first = activityRefs.removeFirst();
            if (first != null) {
                Activity activityReference = first.get();
                if (activityReference != null) {
                    activityReference.finish();
                }
            }
        }
    }


    /**
     * Removes the given activity from the stack
     *
     * @param activity
     */
    public void remove(Activity activity) {

        Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityReference = iterator.next();
            if (activityReference != null) {
                Activity a = activityReference.get();
                if (a != null && a.equals(activity)) {
                    // The loop continues after a match, so an activity pushed twice loses both
                    // entries.
                    iterator.remove();
                }
            }
        }
    }


    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, on the first getInstance call.
         */
        private static ActivityStack instance = new ActivityStack();
    }
}
