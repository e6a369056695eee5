/*
 * Robolectric test that hideSplash is called once on the first launch, which also stores
 * first_open as false in the Save preferences, and that a second launch in the same test does not
 * call it.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.MainMenuScreen;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void onlyTheFirstStartHidesTheSplash() {
        GameDriver first = GameDriver.launch();
        first.idleUntil(10, () -> first.top() instanceof MainMenuScreen);
        assertEquals(1, first.bridgeCalls("hideSplash"));
        assertEquals(false, first.launcher.getSharedPreferences("Save", Context.MODE_PRIVATE).getBoolean("first_open", true));
        first.controller.pause().stop().destroy();

        GameDriver second = GameDriver.launch();
        // Waiting for a logScreen call shows the second launch has really run before the zero
        // hideSplash count is checked.
        assertTrue(second.idleUntil(10, () -> second.bridgeCalls("logScreen") > 0));
        assertEquals(0, second.bridgeCalls("hideSplash"));
    }
}
