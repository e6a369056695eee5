/*
 * Sends a running level to the background and back through the activity lifecycle and checks that
 * the app-open ad is asked for only after a long enough absence: 11 s away gives one showAppOpen
 * call on the bridge, 3 s gives none. Each round trip also checks that leaving stops the level and
 * its music and that returning restarts both.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.core.GameState;

// GameApp times the absence with System.currentTimeMillis(); instrumenting the class lets that clock be Robolectric's,
// which moves as the test idles, as a device's clock moves while the player is away.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main.GameApp")
public class AppResumeTest {
    /**
     * pause().stop() and then restart().resume() take the activity through the same callbacks as
     * leaving the app and reopening it; the half second after resuming lets the game react before
     * the level and the music are checked.
     */
    private static void leaveAndReturn(GameDriver game, double seconds) {
        List<String> audio = GameDriver.recordAudio();
        game.controller.pause().stop();
        assertFalse("the level stops while away", GameState.levelActive);
        assertEquals(List.of("stop music"), music(audio));
        game.idle(seconds);
        game.controller.restart().resume();
        game.idle(0.5);
        assertTrue(GameState.levelActive);
        assertEquals(List.of("stop music", "loop music"), music(audio));
    }

    /**
     * Keeps only the music calls, so sound effects played meanwhile cannot break the exact list
     * comparisons.
     */
    private static List<String> music(List<String> audio) {
        return audio.stream().filter(c -> c.endsWith(" music")).collect(Collectors.toList());
    }

    @Test
    public void returningAfterTenSecondsAsksForTheAppOpenAd() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        assertEquals(0, game.bridgeCalls("showAppOpen"));
        leaveAndReturn(game, 11);
        assertEquals(1, game.bridgeCalls("showAppOpen"));
    }

    @Test
    public void aShortAbsenceDoesNotAsk() {
        GameDriver.prefs().edit().putBoolean("tutorial", true).commit();
        GameDriver game = GameDriver.toMenu();
        game.play();
        leaveAndReturn(game, 3);
        assertEquals(0, game.bridgeCalls("showAppOpen"));
    }
}
