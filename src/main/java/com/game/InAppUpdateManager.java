/*
 * Asks Play's in-app update service for update info. When an update is available and the immediate
 * type is allowed, it starts the immediate update flow from the given activity. The outcome
 * returns to that activity's onActivityResult with REQUEST_CODE.
 */
package com.game;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateManager {
    public static final int REQUEST_CODE = 1001;
    public Activity activity;
    public AppUpdateManager updateManager;

    public InAppUpdateManager(Activity activity) {
        this.activity = activity;
        updateManager = AppUpdateManagerFactory.create(activity);
    }

    public void checkForUpdate() {
        // Only a success listener is attached, so a failed info query does nothing.
        updateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    updateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // A failure to launch the flow is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        });
    }
}
