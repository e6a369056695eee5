package com.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import fenreria.server.AdServer;

// The start command (see README): runs the launcher under Robolectric for some seconds of the game's own time,
// with the program's log on the console. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // the ad SDK's server is the stand-in on this machine
        AdServer server = AdServer.start();
        server.pointSdk();
        GameDriver game = GameDriver.launch();
        game.idle(Double.parseDouble(System.getProperty("seconds", "10")));
        System.out.println("Top screen: " + game.top().getClass().getSimpleName());
        server.stop();
    }
}
