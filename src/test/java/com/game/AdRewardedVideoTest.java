package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.rewarded.AdEventBus;
import app.main.AdManager;
import app.main.AdMediationSdk;
import app.puzzle.BoardActor;
import app.screens.GameScreen;
import app.screens.RewardPopup;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.rewardedvideo.RewardedVideoCacheActivity;
import fenreria.cache.AdItemList;
import fenreria.cache.LoadListener;
import fenreria.cache.LoadedAd;
import fenreria.init.AdError;
import fenreria.init.AdSdk;
import fenreria.server.AdServer;

// The ad SDK's rewarded video through the game: with remote useFenreria=1 and fenreria_percent_new=100 the game's
// "remove one animal kind" video is the SDK's ad, loaded from the ad server and shown on the SDK's player screen over
// the game; the game pays only when the ad ran to its end, and the SDK loads the next ad when one is closed. Beside
// the ad the SDK preloads creatives into its cache, up to the cache's maximum (two).
@RunWith(RobolectricTestRunner.class)
public class AdRewardedVideoTest {
    private final AdServer server = AdServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    // From the level: the remove button, the popup's "watch"; the SDK's player screen is started over the game.
    private RewardedVideoCacheActivity watch(GameDriver game) {
        game.tap(GameScreen.instance.removeButton);
        assertTrue(game.idleUntil(2, () -> game.top() instanceof RewardPopup));
        game.idle(0.5);
        game.tap(RewardPopup.instance.watchButton);
        game.idle(0.5);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RewardedVideoCacheActivity.class.getName(), shown.getComponent().getClassName());
        // A null mediation view shows the SDK's ad was shown, not the mediation's.
        assertNull("not the mediation's ad", ((AdMediationSdk) game.launcher.bridge.ads.mediation).adView);
        // The player screen covers the game, so the game is paused until the ad closes.
        game.controller.pause();
        // The player is built from the started intent so it shows the ad that intent carries.
        return Robolectric.buildActivity(RewardedVideoCacheActivity.class, shown).setup().get();
    }

    @Test
    public void videoClosedEarlyPaysNothingAndWatchedToTheEndRemovesAKind() {
        server.pointSdk();
        GameDriver.remote("useFenreria", "1");
        GameDriver.remote("fenreria_percent_new", "100");
        // A short cooldown, so the remove button is visible again within the 3 s waited for below.
        GameDriver.remote("coolDown_removeKind", "1");
        // The server offers three creatives to preload, one more than the cache keeps.
        server.preloadCount = 3;
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 5).commit();
        GameDriver game = GameDriver.toMenu();
        AdManager ads = game.launcher.bridge.ads;
        assertTrue("SDK ad loaded", game.waitUntil(10, () -> ads.videoAd != null && ads.videoAd.isReady()));
        assertTrue(AdSdk.isInitialized());
        assertEquals(1, server.count("/advert/rewarded_video"));
        AdItemList cache = AdEventBus.getInstance().adManager.getAdCache("6228");
        assertTrue("creatives cached", game.waitUntil(10, () -> cache.size() >= 2));
        // waitUntil returning false after 5 s shows the cache never grew past two.
        assertFalse("cache kept to its maximum", game.waitUntil(5, () -> cache.size() > 2));
        BoardActor board = game.play();
        // The tile count before watching. It is unchanged as long as no reward is paid.
        int tiles = board.board.getTileCount();

        RewardedVideoCacheActivity player = watch(game);
        assertTrue("impression sent", game.waitUntil(3, () -> server.count("/track/imp?crid=cr6228") == 1
                && server.count("/track/play?crid=cr6228") == 1));
        // The ad is closed 2 s in, before its end, so nothing is paid.
        game.idle(2);
        player.onBackPressed();
        game.controller.resume();
        game.idle(1);
        assertEquals(tiles, board.board.getTileCount());
        assertTrue("next ad loaded", game.waitUntil(5, () -> server.count("/advert/rewarded_video") == 2
                && ads.videoAd != null && ads.videoAd.isReady()));

        assertTrue(game.idleUntil(3, () -> GameScreen.instance.removeButton.isVisible()));
        player = watch(game);
        // One second short of the video's end, no reward yet. The next 1.5 s run past the end.
        game.idle(AdServer.VIDEO_SECONDS - 1);
        assertEquals(tiles, board.board.getTileCount());
        game.idle(1.5);
        player.closeView.performClick();
        game.controller.resume();
        assertTrue("a kind removed", game.idleUntil(6, () -> board.board.getTileCount() < tiles));

        // a listener taken off the SDK's ad loader before its ad arrives hears nothing; one left on it gets the ad
        List<String> heard = new ArrayList<>();
        LoadListener kept = listener("kept", heard), dropped = listener("dropped", heard);
        AdEventBus.getInstance().addListener("6228", kept);
        AdEventBus.getInstance().addListener("6228", dropped);
        AdEventBus.getInstance().removeListener("6228", dropped);
        assertTrue(game.waitUntil(5, () -> !heard.isEmpty()));
        // A further 2 s, so that a late call to the dropped listener would show up in the list.
        game.idle(2);
        assertEquals("[kept loaded]", heard.toString());
    }

    private static LoadListener listener(String name, List<String> heard) {
        return new LoadListener() {
            @Override
            public void onLoaded(LoadedAd ad) {
                heard.add(name + " loaded");
            }

            @Override
            public void onError(AdError error) {
                heard.add(name + " " + error);
            }
        };
    }

    // An ad object keeps its assets (the ad's content) through a Parcel, as in an Intent extra.
    @Test
    public void adObjectKeepsItsAssetsThroughAParcel() {
        AdObject ad = new Gson().fromJson("{\"assets\":[{\"id\":6,\"data\":{\"url\":\"v.mp4\"}}]}", AdObject.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(ad, 0);
        // Reading has to start from the beginning of what was written.
        parcel.setDataPosition(0);
        AdObject back = parcel.readParcelable(AdObject.class.getClassLoader());
        assertEquals(6, back.getAssets()[0].getId());
        assertEquals("v.mp4", back.getAssets()[0].getData().get("url").getAsString());
    }
}
