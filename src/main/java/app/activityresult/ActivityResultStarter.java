/*
 * Contract for launching an intent for a result and sending that result to the given callback.
 */
package app.activityresult;

import android.content.Intent;

public interface ActivityResultStarter {
    void startForResult(Intent intent, int requestCode, ActivityResultCallback callback);
}
