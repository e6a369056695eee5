/*
 * Android entry activity that creates the PlatformBridge and publishes it, along with a Google
 * Billing purchase manager, through GameApp statics. It then hands the game view to the bridge.
 * Pause, resume, configuration, activity-result and back events are all forwarded to the bridge.
 */
package com.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;

import app.main.GameApp;
import app.main.PlatformBridge;

public class AndroidLauncher extends AndroidApplication {
    public PlatformBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new PlatformBridge(this);
        // Both statics are set before initializeForView creates the game view.
        GameApp.bridge = bridge;
        GameApp.viewport = new PurchaseManagerGoogleBilling(this);
        bridge.attachView(initializeForView(new GameApp(), new AndroidApplicationConfiguration()));
    }

    @Override
    protected void onPause() {
        // Ads pause before the base onPause runs, and resume only after the base onResume has run.
        bridge.pauseAds();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.resumeAds();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bridge.onConfigChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The hook runs before the default back handling, which still happens afterward.
        bridge.onBackHook();
        super.onBackPressed();
    }
}
