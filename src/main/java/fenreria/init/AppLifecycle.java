/*
 * Follows activity lifecycle callbacks to tell whether the app is in the foreground and which
 * activity is resumed. It keeps lists of created and started activities. The first start fires
 * onForeground on every registered listener, and the stop that empties the started list fires
 * onBackground. The resumed activity is held only weakly, so the tracker does not keep it alive.
 */
package fenreria.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities stay in this list from create to destroy, and in the started list from start to
     * stop, as strong references.
     */
    private final List<Activity> createdActivities = new LinkedList<>();
    private final List<Activity> startedActivities = new LinkedList<>();
    private final List<AppLifecycleListener> listeners = new LinkedList<>();
    private WeakReference<Activity> resumedActivityRef;
    private long lastCreatedTime;

    public AppLifecycle(Context context) {
        context = context.getApplicationContext();
    }


    public Activity getResumedActivity() {
        return resumedActivityRef != null ? resumedActivityRef.get() : null;
    }


    public void addListener(AppLifecycleListener listener) {
        this.listeners.add(listener);
    }

    public boolean hasStartedActivities(){
        return this.startedActivities.size() > 0;
    }
    /**
     * Both notify methods loop over a copy, so a listener may register another listener during a
     * callback.
     */
    public final void notifyBackground() {
        AppLifecycleListener[] array = listeners.toArray(new AppLifecycleListener[0]);
        for (AppLifecycleListener l : array) {
            l.onBackground();
        }
    }

    public final void notifyForeground() {
        AppLifecycleListener[] array = listeners.toArray(new AppLifecycleListener[0]);
        for (AppLifecycleListener l : array) {
            l.onForeground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        lastCreatedTime = System.currentTimeMillis();
        createdActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        long ts = System.currentTimeMillis();

        startedActivities.add(activity);
        ts = System.currentTimeMillis();
        // Only the change from zero to one started activity counts as foregrounding. Android
        // starts the next activity before the previous one stops, so moving between activities
        // fires nothing.
        if (startedActivities.size() == 1) {
            notifyForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the weak reference on any pause, even when the paused activity is not the stored
        // one; getResumedActivity then returns null until the next resume.
        if (resumedActivityRef != null) {
            resumedActivityRef.clear();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        long ts = System.currentTimeMillis();
        startedActivities.remove(activity);
        // Background is signalled whenever the started list is empty after the removal, including
        // when it was already empty.
        boolean background = startedActivities.size() <= 0;
        ts = System.currentTimeMillis();
        if (background) {
            notifyBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity);

    }

    // Until the first activity callback arrives the SDK counts as started from a visible activity.
    public boolean isForeground() {
        // After any activity is resumed, resumedActivityRef stays non-null because pausing only
        // clears it, so the second clause is false from then on and only a started activity
        // counts.
        return hasStartedActivities() || (createdActivities.isEmpty() && resumedActivityRef == null);
    }

    /**
     * Returns the resumed activity, or null when none is resumed or it has been collected.
     */
    public Context getContext() {
        return getResumedActivity();
    }
}
