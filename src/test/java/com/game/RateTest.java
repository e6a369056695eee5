/*
 * Robolectric tests that the game sends the player to the store page: once after a timed-out level
 * when the remote rating level is reached, and once from the menu's rate button. Both read the
 * started Intent through Robolectric's shadow of the launcher.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.GameOverScreen;
import app.screens.MainMenuScreen;
import app.screens.RateScreen;
import app.screens.TimeOutPopup;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * Remote values sit in a static map on FirebaseRemoteConfig, so it is cleared before each test
     * to keep one test's values out of the next.
     */
    @Before
    public void noRemoteValues() {
        FirebaseRemoteConfig.serverValues.clear();
    }

    @Test
    public void aLossFromTheRemoteLevelOnAsksForARating() {
        GameDriver.remote("num_rate", "2");
        GameDriver.remote("customLevelData_v3", "0,3,15,0,2,1;1,3,15,0,2,1;2,3,15,0,2,1"); // 3 s levels
        // The player starts at level 2, the number given as num_rate, so the time-out below is a
        // loss at that level.
        GameDriver.prefs().edit().putBoolean("tutorial", true).putInt("level", 2).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        assertTrue(game.idleUntil(5, () -> game.top() instanceof TimeOutPopup));
        game.idle(0.5); // the popup scales in
        game.tap(((TimeOutPopup) game.top()).quitButton);
        assertTrue(game.idleUntil(5, () -> game.top() instanceof RateScreen));
        // The Rate flag is already stored when the rating screen appears, before any answer is
        // given.
        assertTrue(GameDriver.prefs().getBoolean("Rate", false));
        game.tap(((RateScreen) game.top()).yesButton);
        assertStorePage(game);
        // After the store page opens, the game still goes on to its game-over screen.
        assertTrue(game.idleUntil(1, () -> game.top() instanceof GameOverScreen));
    }

    @Test
    public void theMenusRateButtonOpensTheStorePage() {
        GameDriver game = GameDriver.toMenu();
        game.tap(((MainMenuScreen) game.top()).rateButton);
        assertStorePage(game);
    }

    private static void assertStorePage(GameDriver game) {
        // getNextStartedActivity returns the Intent the launcher started; if none was started it
        // is null and the test fails on getAction. The expected URI is built from the launcher's
        // own package name.
        Intent intent = shadowOf(game.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + game.launcher.getPackageName(), intent.getDataString());
    }
}
