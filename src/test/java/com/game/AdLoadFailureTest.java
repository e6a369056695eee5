package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.AdManager;
import fenreria.server.AdServer;

// A rewarded video load the ad server answers with "no ad": the load fails, AdManager drops the ad and asks again
// 3 s later (3^n s, at most 7 times); the retry loads the ad once the server has one.
@RunWith(RobolectricTestRunner.class)
public class AdLoadFailureTest {
    private final AdServer server = AdServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void noAdFailsTheLoadAndAdManagerRetries() {
        server.pointSdk();
        server.noAd = true;
        GameDriver.remote("useFenreria", "1");
        GameDriver game = GameDriver.launch();
        AdManager ads = game.launcher.bridge.ads;
        assertTrue("load failed", game.waitUntil(5, () -> server.count("/advert/rewarded_video") == 1
                && ads.videoAd == null));

        server.noAd = false;
        // 2.5 s is under the first 3 s retry delay, so no second request has gone out yet.
        game.idle(2.5);
        assertEquals(1, server.count("/advert/rewarded_video"));
        // The retry comes 3 s after the failure; the wait leaves room for the game's clock to get
        // there.
        assertTrue("retried", game.waitUntil(40, () -> server.count("/advert/rewarded_video") == 2));
        assertTrue("loaded on retry", game.waitUntil(5, () -> ads.videoAd != null && ads.videoAd.isReady()));
    }
}
