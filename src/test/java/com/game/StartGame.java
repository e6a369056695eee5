package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import fenreria.server.AdServer;
import ui.screens.BaseScreen;

// The start command (see README): runs the launcher under Robolectric for some seconds of the game's own time,
// with the program's log on the console. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() {
        // Robolectric's log goes to the console.
        ShadowLog.stream = System.out;
        // the ad SDK's server is the stand-in on this machine
        AdServer server = AdServer.start();
        // The ad SDK is pointed at the local AdServer before the launcher starts. The server is
        // stopped at the end.
        server.pointSdk();
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        // -Dseconds sets the run length, default 10. For example, 2.5 becomes 2500 ms.
        double seconds = Double.parseDouble(System.getProperty("seconds", "10"));
        // idleFor advances the main looper's clock rather than waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        System.out.println("Top screen: " + BaseScreen.topScreen().getClass().getSimpleName());
        server.stop();
    }
}
