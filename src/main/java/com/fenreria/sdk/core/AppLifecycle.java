/*
 * Follows activity callbacks to tell whether the app is in the foreground and notifies registered
 * AppLifecycleListener objects on each change. A start that moves the started list from empty to
 * one entry fires onForeground; a stop that empties it records the time and fires onBackground. It
 * only receives events once registered with the Application, and its lists are plain collections
 * with no locking.
 */
package com.fenreria.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities between onActivityCreated and onActivityDestroyed, held by strong references.
     */
    public final List<Activity> createdActivities = new LinkedList<>();
    /**
     * Activities between start and stop; a non-empty list means the app is in the foreground.
     */
    public final List<Activity> startedActivities = new LinkedList<>();
    /**
     * Weak, so a resumed activity can still be garbage collected; cleared on pause.
     */
    public WeakReference<Activity> resumedActivity;
    /**
     * Time of the last move to background in milliseconds since the epoch; 0 until the first one.
     */
    public long lastInActiveTime = 0;
    public long lastCreatedTime;

    public final List<AppLifecycleListener> lifecycleListeners = new LinkedList<>();

    public AppLifecycle(Context context) {
        // The result is discarded; the context is not kept.
        context.getApplicationContext();
    }

    public List<Activity> getCreatedActivies() {
        return createdActivities;
    }

    public boolean isAppInForground() {
        return startedActivities.size() > 0;
    }

    public Activity getResumeActivity() {
        return resumedActivity != null ? resumedActivity.get() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        lastCreatedTime = System.currentTimeMillis();

        createdActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before adding, so only the first started activity counts: starting A then B
        // fires onForeground once.
        boolean isForeground = startedActivities.size() == 0;

        startedActivities.add(activity);

        if (isForeground) {
            // The copy lets listeners remove themselves while being notified.
            for (AppLifecycleListener listener : lifecycleListeners.toArray(new AppLifecycleListener[0])) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity != null) {
            // Clears the reference whichever activity paused.
            resumedActivity.clear();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(activity);

        // If the list was already empty, e.g. after a stop for an activity never recorded as
        // started, onBackground fires again.
        boolean isBackground =
                startedActivities.size() <= 0;

        if (isBackground) {
            lastInActiveTime = System.currentTimeMillis();

            for (AppLifecycleListener listener : lifecycleListeners.toArray(new AppLifecycleListener[0])) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity);
    }

    public void addAppLifecycleListener(AppLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeAppLifecycleListener(AppLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public long getLastInActiveTime() {
        return lastInActiveTime;
    }
}
