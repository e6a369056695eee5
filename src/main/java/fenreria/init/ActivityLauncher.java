/*
 * Starts an activity and reports whether the start succeeded. It returns false on null input or on
 * any exception, and logs the exception.
 */
package fenreria.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ActivityLauncher {

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task of its own, so NEW_TASK is added directly to the
            // caller's intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("FenreRia", "start activity failed: " + intent, e);
            return false;
        }
    }
}
