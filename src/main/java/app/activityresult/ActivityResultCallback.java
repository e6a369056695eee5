/*
 * Callback contract that receives an activity result's request code, result code and returned
 * intent.
 */
package app.activityresult;

import android.content.Intent;

public interface ActivityResultCallback {
    void onResult(int requestCode, int resultCode, Intent data);
}
