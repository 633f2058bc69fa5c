/*
 * Keeps one process-wide record of live activities in creation order and a count of started ones,
 * fed by the Android lifecycle once the instance is registered with
 * Application.registerActivityLifecycleCallbacks. Creating adds an activity and destroying removes
 * it. The started count calls the foreground listeners only when it crosses zero.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the created activities in order and whether the app is in the foreground.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Startup state: -1 until the splash screen sets 1. BaseActivity relaunches the app on -1.
     */
    public int state = -1;
    public final List<Activity> activities = new ArrayList<>();
    /**
     * Null until some caller assigns a list; notifyForeground then does nothing.
     */
    public List<ForegroundListener> foregroundListeners;
    /**
     * Activities started and not yet stopped. Two activities started and then stopped step it 1,
     * 2, 1, 0, so listeners hear 1 on the first start and 0 on the last stop.
     */
    private int startedCount;

    public interface ForegroundListener {
        /**
         * 1 when the app comes to the front, 0 when it leaves.
         */
        void onChanged(int state);
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    private void notifyForeground(int foreground) {
        if (foregroundListeners == null) return;
        // Iterates over a copy so a listener may add or remove listeners while being notified.
        for (ForegroundListener listener : new ArrayList<>(foregroundListeners)) {
            listener.onChanged(foreground);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) notifyForeground(1);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The positive check keeps the count from going below zero on a stop without a matching
        // start.
        if (startedCount > 0 && --startedCount == 0) notifyForeground(0);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
