/*
 * Holds the Activity it was built with in a public field.
 */
package app.main;

import android.app.Activity;

public class DialogHelper {
    public Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }
}
