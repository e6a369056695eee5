package ad.rewarded;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The activity the rewarded video is shown from, when the host names one.
 */
public class ActivityHolder {
    public static WeakReference<Activity> activityRef;

    public static void setActivity(Activity activity) {
        activityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    public static Context getContext() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
}
