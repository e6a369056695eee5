package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.main.AdManager;
import fenreria.init.AdSdk;
import fenreria.server.AdServer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

// The ad SDK's start: it asks the ad server for its config; while the server is down it fails and asks again
// after 10 s (10*n^2), and once the server answers, AdManager (remote useFenreria=1) shows the interactive ad and
// loads the rewarded video.
@RunWith(RobolectricTestRunner.class)
public class AdSdkInitTest {
    private final AdServer server = AdServer.start();

    @After
    public void stopServer() {
        server.stop();
        // Resets the scheduler handler so it doesn't carry into other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void initFailsWhileTheServerIsDownAndSucceedsOnRetry() {
        // the SDK's timers run on the game's clock, which the test moves
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        server.pointSdk();
        // The SDK is pointed at the server and the server is then stopped, so the config request
        // fails.
        server.stop();
        GameDriver.remote("useFenreria", "1");
        GameDriver game = GameDriver.launch();
        AdManager ads = game.launcher.bridge.ads;
        assertTrue("config request failed", game.waitUntil(5, () -> ShadowLog.getLogsForTag("FenreRia-FenreRia")
                .stream().anyMatch(log -> log.msg.startsWith("init failed: -1001"))));
        assertFalse(AdSdk.isInitialized());
        assertNull(ads.bannerAd);
        assertNull(ads.videoAd);

        server.restart();
        // At 9 s no config request has reached the restarted server, since the first retry comes
        // at 10 s.
        game.idle(9);
        assertEquals(0, server.count("/api/sdk/config"));
        // The retry at 10 s falls within the next 3 s and initializes the SDK.
        assertTrue("retried", game.waitUntil(3, AdSdk::isInitialized));
        assertEquals(1, server.count("/api/sdk/config"));
        assertTrue("interactive ad shown", game.waitUntil(5, () -> ads.bannerAd != null && ads.bannerAd.hasAd()));
        assertTrue("rewarded video loaded", game.waitUntil(5, () -> ads.videoAd != null && ads.videoAd.isReady()));
    }
}
