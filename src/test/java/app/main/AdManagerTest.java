/*
 * Drives the launched game through GameDriver under Robolectric and checks the bridge's ad layer
 * backed by the mediation SDK: a rewarded video reports true only after playing through AD_MILLIS,
 * false when none is loaded or it is closed early, and its time stops while the app is paused; the
 * next-level fullscreen ad and the app-open ad follow remote counters and intervals; a banner set
 * visible before showBanner stays visible. Remote values and preferences are set before start.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.game.GameDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.board.Piece;
import app.screens.MainMenuScreen;
import app.screens.WinScreen;

// The mediation layer's ads, driven through the bridge the launcher builds
// (its clock, System.currentTimeMillis, follows Robolectric's).
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main")
public class AdManagerTest {
    private GameDriver game;
    private PlatformBridge bridge;
    private AdMediationSdk ads;
    /**
     * Each reward callback's result, in call order, within one test.
     */
    private final List<Boolean> rewards = new ArrayList<>();

    private void start() {
        game = GameDriver.toMenu();
        bridge = game.launcher.bridge;
        ads = (AdMediationSdk) bridge.ads.mediation;
    }

    /**
     * The close control is the ad view's first child; the short idle lets the game handle the
     * close.
     */
    private void closeAd() {
        ((FrameLayout) ads.adView).getChildAt(0).performClick();
        game.idle(0.1);
    }

    @Test
    public void aRewardedVideoPaysOnlyWhenWatchedToItsEnd() {
        start();
        assertEquals("the game waited for the bridge's answer", 1, game.bridgeCalls("requestPermission"));
        assertTrue(bridge.isVideoReady());
        bridge.showRewardedVideo(rewards::add);
        assertNotNull(ads.adView);
        assertFalse(bridge.isVideoReady());
        // A second request while the first video plays finds nothing loaded and is answered false.
        bridge.showRewardedVideo(rewards::add);
        game.idle(0.1);
        assertEquals("nothing loaded: no reward", "[false]", rewards.toString());

        // Idling the full AD_MILLIS, converted to seconds, lets the first video end on its own and
        // pay true.
        game.idle(AdMediationSdk.AD_MILLIS / 1000.0);
        assertNull(ads.adView);
        assertEquals("[false, true]", rewards.toString());

        assertTrue("the next one has loaded", bridge.isVideoReady());
        bridge.showRewardedVideo(rewards::add);
        game.idle(5);
        closeAd();
        assertEquals("closed early: no reward", "[false, true, false]", rewards.toString());
    }

    @Test
    public void theVideoStopsWhileTheAppIsAway() {
        start();
        bridge.showRewardedVideo(rewards::add);
        game.idle(5);
        game.controller.pause();
        game.idle(30);
        assertTrue(rewards.isEmpty());
        game.controller.resume();
        // 5 s played before the pause, so the remaining AD_MILLIS/1000 − 5 s plus 0.5 s slack
        // finish it; the 30 s away did not count.
        game.idle(AdMediationSdk.AD_MILLIS / 1000.0 - 5 + 0.5);
        assertEquals("[true]", rewards.toString());
    }

    @Test
    public void nextLevelShowsTheFullscreenAdAtMostOncePerInterval() {
        GameDriver.remote("win_showfullscreen", "3");
        GameDriver.remote("fullscreenTime", "30000");
        GameDriver.prefs().edit().putBoolean("tutorial", true).commit();
        start();
        game.play();
        game.idle(30);
        // The first win comes after 30 s of play, so the fullscreen ad is due; the second follows
        // right after it is closed.
        winAndTapNextLevel();
        assertNotNull("the ad is due", ads.adView);
        closeAd();
        winAndTapNextLevel();
        assertNull("again too soon", ads.adView);
    }

    private void winAndTapNextLevel() {
        // Up to 300 steps: tap a joinable pair when the board offers one, otherwise wait 0.5 s for
        // the board to appear or settle.
        for (int i = 0; i < 300 && !(game.top() instanceof WinScreen); i++) {
            Piece[] pair = game.board() == null ? null : game.board().board.findMatchingPair();
            if (pair != null) game.tapPair(pair);
            else game.idle(0.5);
        }
        assertTrue(game.top() instanceof WinScreen);
        game.idle(5);
        // Five seconds on the win screen show no ad yet; it may come only with the next-level tap.
        assertNull(ads.adView);
        game.tap(((WinScreen) game.top()).nextLvlBtn);
        game.idle(0.1);
    }

    @Test
    public void theAppOpenAdFollowsItsRemoteCounters() {
        GameDriver.remote("isShowAppOpen", "1");
        GameDriver.remote("appOpenCount", "1");
        GameDriver.remote("appOpenTime", "5000");
        start();
        game.idle(6);
        List<Boolean> opened = new ArrayList<>();
        // With a 6 s wait between calls, the first two opens show no ad and the third does.
        for (int i = 0; i < 2; i++) {
            bridge.showAppOpen(opened::add);
            assertNull("within the first opens no ad", ads.adView);
            game.idle(6);
        }
        bridge.showAppOpen(opened::add);
        assertNotNull("past the remote count the ad shows", ads.adView);
        closeAd();
        game.idle(0.1);
        bridge.showAppOpen(opened::add);
        assertNull("again too soon", ads.adView);
        // Every call answers true, whether an ad appeared or not.
        assertEquals("[true, true, true, true]", opened.toString());
        assertTrue(game.top() instanceof MainMenuScreen);
    }

    @Test
    public void aBannerTheGameShowedBeforeItCameStaysShown() {
        GameDriver.remote("isShowFenreria", "1");
        start();
        // The game marks the banner visible before AdManager shows it; showBanner must keep that
        // choice.
        bridge.setBannerVisible(true);
        assertTrue(bridge.isBannerVisible());
        bridge.ads.showBanner();
        game.idle(0.1);
        assertEquals(View.VISIBLE, bridge.ads.bannerAd.getVisibility());
    }
}
